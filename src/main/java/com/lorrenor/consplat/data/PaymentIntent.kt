package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * The charge planned for a selected payment method.
 */
@Serializable
data class PaymentIntent(
    var amount: Double? = null,
    var status: String? = null
)
