/*
 * Recognises the card brand names that sites use and spots American Express from a number's
 * leading digits.
 */
package com.weldaza.fma.core.functional

/** Card brands as the sites name them, and what a card number tells of its brand. */
object CardTypes {
    /**
     * Names are exact and case-sensitive, so "Mastercard" or "visa" fail isValid.
     */
    private val KNOWN = setOf("AmericanExpress", "Discover", "MasterCard", "Visa")

    /** American Express numbers start with 34 or 37. */
    fun isAmericanExpress(cardNumber: String): Boolean =
        cardNumber.trim().let { it.startsWith("34") || it.startsWith("37") }

    /** Whether [cardType] names one of the card brands the app knows. */
    fun isValid(cardType: String?): Boolean = cardType != null && cardType in KNOWN
}
