/*
 * Card details of a client payment method; each field is null when absent from the payload.
 */
package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodDetails(
    val type: String? = null,
    val cardType: String? = null,
    val lastFour: String? = null,
    val expirationMonth: Int? = null,
    val expirationYear: Int? = null
)
