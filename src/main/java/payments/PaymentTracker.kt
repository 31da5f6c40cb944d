package payments

/**
 * Payment state shared by the checkout screens.
 */
object PaymentTracker {

    /**
     * Payment method types that are paid through a wallet or a redirect to the payment provider
     * (alternate payment methods) rather than with a stored card, gift card or account balance.
     */
    private val alternatePaymentMethods: Set<String> = setOf(
        "GooglePay",
        "PayPal",
        "Klarna",
        "Affirm",
        "AfterpayClearpay",
        "Ideal",
        "Bancontact",
    )

    /** The types, as sent in a payment method's type field, of the alternate payment methods. */
    fun getAlternatePaymentMethods(): Set<String> = alternatePaymentMethods
}
