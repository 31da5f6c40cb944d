package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * A province or state of a country as the API lists it; the country it belongs to is known from
 * the request.
 */
data class Province(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("countryCode") val countryCode: String?,
)
