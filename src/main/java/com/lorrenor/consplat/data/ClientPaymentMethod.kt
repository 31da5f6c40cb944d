package com.lorrenor.consplat.data

import kotlinx.serialization.Serializable

/**
 * A payment method the client holds. type is for example "CreditCard", "ExchangeCard",
 * "Account" or an alternate payment type; details describe a card, accountDetail an account.
 */
@Serializable
data class ClientPaymentMethod(
    val id: String? = null,
    val type: String? = null,
    val details: PaymentMethodDetails? = null,
    val accountDetail: AccountDetail? = null
)
