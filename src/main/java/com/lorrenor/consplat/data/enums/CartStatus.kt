/*
 * The checkout states of a cart. @SerialName maps each constant to the server's PascalCase name,
 * so "OrderCreated" decodes to ORDER_CREATED.
 */
package com.lorrenor.consplat.data.enums

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Where a cart stands in checkout; a checkout that stops in any state other than FINALIZED did not
 * complete.
 */
@Serializable
enum class CartStatus {
    @SerialName("Created") CREATED,
    @SerialName("Locked") LOCKED,
    @SerialName("PaymentAuthenticationRequired") PAYMENT_AUTHENTICATION_REQUIRED,
    @SerialName("OrderCreated") ORDER_CREATED,
    @SerialName("Finalized") FINALIZED
}
