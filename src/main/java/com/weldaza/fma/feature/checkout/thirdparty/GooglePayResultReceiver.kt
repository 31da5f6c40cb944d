/*
 * Exposes the handler's queued Google Pay launcher actions as this source's results and passes
 * each Google Pay launcher result back to the handler, which turns it into a payment callback.
 */
package com.weldaza.fma.feature.checkout.thirdparty

import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayResultSource
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import kotlinx.coroutines.flow.Flow

class GooglePayResultReceiver(
    private val handler: ThirdPartyPaymentHandler
) : GooglePayResultSource {

    override val results: Flow<(GooglePayLauncher) -> Unit> = handler.googlePayActions

    override fun onResult(result: GooglePayLauncher.Result) {
        handler.dispatchGooglePayResult(result)
    }
}
