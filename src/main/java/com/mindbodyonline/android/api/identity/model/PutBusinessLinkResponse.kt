package com.mindbodyonline.android.api.identity.model

import com.google.gson.annotations.SerializedName

/**
 * The answer to linking an identity user to a client account at a site; every id may be missing.
 */
data class PutBusinessLinkResponse(
    @SerializedName("userId") val userId: String?,
    @SerializedName("clientId") val clientId: String?,
    @SerializedName("siteId") val siteId: String?,
)
