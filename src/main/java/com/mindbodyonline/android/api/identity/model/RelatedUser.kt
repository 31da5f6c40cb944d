package com.mindbodyonline.android.api.identity.model

import com.google.gson.annotations.SerializedName

/**
 * A user related to the signed-in one (e.g. a dependent), as the identity gateway lists it.
 */
data class RelatedUser(
    @SerializedName("userId") val userId: String?,
    @SerializedName("displayName") val displayName: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("profileImageUrl") val profileImageUrl: String?,
)
