/*
 * Exposes the handler's queued payment sheet actions as this source's results and passes each
 * payment sheet result back to the handler, which turns it into a completed, cancelled or failed
 * callback.
 */
package com.weldaza.fma.feature.checkout.thirdparty

import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeResultSource
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.flow.Flow

class StripeResultReceiver(
    private val handler: ThirdPartyPaymentHandler
) : StripeResultSource {

    override val results: Flow<(PaymentSheet) -> Unit> = handler.paymentSheetActions

    override fun onResult(result: PaymentSheetResult) {
        handler.dispatchStripeResult(result)
    }
}
