package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/**
 * A site the user has a client account at.
 */
data class UserSite(
    @SerializedName("Id") val id: Long = 0,
    @SerializedName("UserId") val userId: String = "",
    @SerializedName("SiteId") val siteId: Int = 0,
    @SerializedName("SiteName") val siteName: String = "",
    @SerializedName("SiteClientId") val siteClientId: String = "",
)
