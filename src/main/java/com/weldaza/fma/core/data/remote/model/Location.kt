package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The location of a visit as the API sends it.
 *
 * @property timeZoneId an IANA zone id such as "America/Los_Angeles"
 */
data class Location(
    @SerializedName("siteId") val siteId: Int?,
    @SerializedName("siteLocationId") val siteLocationId: Int?,
    @SerializedName("masterLocationId") val masterLocationId: Int?,
    @SerializedName("siteName") val siteName: String?,
    @SerializedName("locationName") val locationName: String?,
    @SerializedName("phoneNumber") val phoneNumber: String?,
    @SerializedName("timeZoneId") val timeZoneId: String?,
)
