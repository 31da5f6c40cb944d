package com.weldaza.fma.views.stripe

/**
 * Payment settings read as JSON from the remote data flag
 * `android_stripe_payment_intent_status_polling_parameters` (see getStripePollingParameters).
 * Gson fills the fields from that JSON; a field the JSON leaves out stays null, and so does every
 * field of the instance used when the flag is missing or does not parse.
 *
 * @property feeRate the payment processor's fee rate shown in the price breakdown of account-only
 * purchases, or null when none is configured.
 * @property tapMessageResourceId the string resource shown when the tax breakdown is tapped, or
 * null when none is configured.
 */
data class StripePollingParameters(
    val feeRate: Double? = null,
    val tapMessageResourceId: Int? = null,
)
