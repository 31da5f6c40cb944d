package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A payment method type the location accepts, for example "CreditCard".
 */
@Serializable
data class AcceptedPaymentMethod(
    val type: String? = null
)
