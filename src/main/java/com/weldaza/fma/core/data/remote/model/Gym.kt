package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A gym location as the API sends it. Ids of the location come as text, the site id as a number.
 *
 * @property studio the name the location is listed under
 * @property studioId the id of the site the location belongs to
 * @property locationId the location's id within its site
 */
data class Gym(
    @SerializedName("id") val id: String?,
    @SerializedName("studio") val studio: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("studioId") val studioId: Int?,
    @SerializedName("locationId") val locationId: String?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("isFavorite") val isFavorite: Boolean = false,
)
