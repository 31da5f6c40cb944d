package com.mindbodyonline.domain

import com.google.gson.annotations.SerializedName

/** A state or province of a country, as the world regions API sends it. */
class WorldRegionProvince(
    @SerializedName("Id") val id: Int = 0,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Code") val code: String? = null,
    @SerializedName("CountryCode") val countryCode: String? = null,
    @SerializedName("CountryName") val countryName: String? = null,
    @SerializedName("CountryId") val countryId: Int = 0,
)
