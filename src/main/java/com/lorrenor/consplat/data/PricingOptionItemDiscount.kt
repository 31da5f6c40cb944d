package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A discount applied to a pricing option cart item; the cart totals list the discounts applied
 * to the cart the same way.
 */
@Serializable
data class PricingOptionItemDiscount(
    val id: String? = null,
    val discountType: String? = null,
    val amount: Double? = null
)
