/*
 * A thin pass-through that lets Java callers ask SalesApi to cancel an unpaid payment intent.
 */
package api

import com.android.volley.Response
import com.mindbodyonline.android.api.sales.model.HttpResponseMessage
import sales.SalesApi

/** The payment provider's intents as the sales API keeps them for the signed-in client's cart. */
object PaymentService {

    /** Cancels the payment intent [paymentIntentId] left unpaid at [siteId]. */
    @JvmStatic
    fun cancelPaymentIntent(
        siteId: Int,
        paymentIntentId: String,
        listener: Response.Listener<HttpResponseMessage>?,
        errorListener: Response.ErrorListener?,
    ) {
        // Both listeners are passed on unchanged and may be null; the second argument is always
        // passed as null.
        SalesApi.cancelPaymentIntent(siteId, null, paymentIntentId, listener, errorListener)
    }
}
