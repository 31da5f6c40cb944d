/*
 * Request body naming the payment method to add by its required identifier.
 */
package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
data class AddPaymentMethodRequest(
    val paymentMethodId: String,
)
