package com.mindbodyonline.android.api.identity.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's account as the identity gateway sends it: the users related to them.
 */
data class UserAccountResponse(
    @SerializedName("relatedUsers") val relatedUsers: List<RelatedUser>? = null,
)
