package params

/**
 * Asks for the wallet's rows. [id] is the refresh flag: true reads the payment methods from the
 * local store and re-reads the purchase history.
 */
data class PaymentMethodsParams(val id: Boolean = false)
