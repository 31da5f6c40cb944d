package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * timeZoneId is an IANA zone id such as "America/Los_Angeles".
 */
@Serializable
data class LocaleDetails(
    val currency: Currency? = null,
    val timeZoneId: String? = null
)
