package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * How the cart total is paid (paymentSources), reduced (discounts) and raised (fees).
 */
@Serializable
data class CartTotalsDetails(
    val paymentSources: ArrayList<PaymentSource>? = null,
    val discounts: ArrayList<PricingOptionItemDiscount>? = null,
    val fees: ArrayList<FeeAmount>? = null
)
