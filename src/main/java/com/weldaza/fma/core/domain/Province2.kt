package com.weldaza.fma.core.domain

/**
 * A province or state of a country, as offered for a profile's address.
 *
 * @property code the province's own code, e.g. "ON"
 * @property countryCode the ISO code of its country, e.g. "CA"
 * @property countryId the id of its country in the country list
 */
data class Province2(
    val id: Int,
    val name: String,
    val code: String,
    val countryCode: String,
    val countryName: String = "",
    val countryId: Int = 0,
)
