package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The claims of an identity token that name the user.
 *
 * @property subject the identity user id
 */
data class IdentityJwtPayload(
    @SerializedName("sub") val subject: String,
    @SerializedName("email") val email: String?,
    @SerializedName("given_name") val firstName: String?,
    @SerializedName("family_name") val lastName: String?,
)
