package checkout

/**
 * The text of a checkout call-to-action, e.g. the title of the category a purchase leads to.
 */
data class CheckoutCtaState(val text: String)
