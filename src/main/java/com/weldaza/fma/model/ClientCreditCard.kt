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
) {
    /** The same as [cardholderName]. */
    val cardHolder: String? get() = cardholderName

    /** The expiry month as text, null when the card has none. */
    val expMonth: String? get() = expirationMonth.takeIf { it > 0 }?.toString()

    /** The expiry year as text, null when the card has none. */
    val expYear: String? get() = expirationYear.takeIf { it > 0 }?.toString()
}
