/*
 * Exposes the handler's queued web result launcher actions as this source's results and passes
 * each activity result from the web payment back to the handler, which reads its result code and
 * extras.
 */
package com.weldaza.fma.feature.checkout.thirdparty

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebResultSource
import kotlinx.coroutines.flow.Flow

class StripeWebResultReceiver(
    private val handler: ThirdPartyPaymentHandler
) : StripeWebResultSource {

    override val results: Flow<(ActivityResultLauncher<Intent>) -> Unit> = handler.stripeWebActions

    override fun onResult(result: ActivityResult) {
        handler.dispatchStripeWebResult(result)
    }
}
