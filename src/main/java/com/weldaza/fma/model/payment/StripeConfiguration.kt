/*
 * Sealed, so a when over the three payment routes is exhaustive; each case carries only what its
 * route needs: a secret with sheet settings, a secret alone, or web keys.
 */
package com.weldaza.fma.model.payment

import com.stripe.android.paymentsheet.PaymentSheet

/** How the payment provider takes a payment the checkout started: its sheet, Google Pay or its web page. */
sealed class StripeConfiguration {

    class StripeGatewayConfiguration(
        val stripeGatewayClientSecret: String,
        val stripeConfiguration: PaymentSheet.Configuration,
    ) : StripeConfiguration()

    class GooglePayConfiguration(val googlePayClientSecret: String) : StripeConfiguration()

    class WebPayConfiguration(
        val clientSecret: String,
        val publishableKey: String,
        val paymentIntentId: String,
    ) : StripeConfiguration()
}
