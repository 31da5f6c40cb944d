package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON body the identity service sends with a rejected sign-in. [type] names the reason; the
 * name fields are only sent when the account has to be migrated first.
 */
data class LoginError(
    @SerializedName("type") val type: String?,
    @SerializedName("detail") val detail: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("firstName") val firstName: String?,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("countryCode") val countryCode: String?,
)
