package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A pricing option offered for a cart item. count is the number of sessions it sells in one
 * purchase; durationType and durationValue give how long it lasts.
 */
@Serializable
data class PricingOption(
    val id: String? = null,
    val name: String? = null,
    val price: Double? = null,
    val count: Int? = null,
    val sessionCount: Int? = null,
    val durationType: String? = null,
    val durationValue: Int? = null
)
