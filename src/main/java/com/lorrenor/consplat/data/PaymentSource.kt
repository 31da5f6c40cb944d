package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * The amount one source pays; type is for example "PaymentMethod" or "GiftCard", and
 * paymentMethodId names the client payment method or gift card.
 */
@Serializable
data class PaymentSource(
    val type: String? = null,
    val paymentMethodId: String? = null,
    val amount: Double? = null
)
