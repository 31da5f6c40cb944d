/*
 * Serializable request body holding one string, the payment authentication callback URL.
 */
package com.lorrenor.consplat.data.apiPostModels

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutPostRequest(val paymentAuthenticationCallbackUrl: String)
