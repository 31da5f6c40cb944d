package com.weldaza.fma.model

/**
 * A card stored on a client's account.
 */
data class ClientCreditCard(
    val id: String,
    val lastFour: String,
    val brand: String,
    val expirationMonth: Int,
    val expirationYear: Int,
    val cardholderName: String?,
    val billingZipCode: String?,
    val isDefault: Boolean,
    val clientId: String,
)
