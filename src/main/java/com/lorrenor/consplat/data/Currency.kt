package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * code is the ISO 4217 code (for example "USD"), symbol what is shown before amounts ("$").
 */
@Serializable
data class Currency(
    val code: String? = null,
    val symbol: String? = null
)
