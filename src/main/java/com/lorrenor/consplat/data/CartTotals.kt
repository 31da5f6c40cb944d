package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * Amounts of a cart; a missing amount stays null, apart from zero.
 */
@Serializable
data class CartTotals(
    val total: Double? = null,
    val tax: Double? = null,
    val discountTotal: Double? = null,
    val promoCodeDiscount: Double? = null,
    val subscriptionTotal: Double? = null,
    val details: CartTotalsDetails? = null
)
