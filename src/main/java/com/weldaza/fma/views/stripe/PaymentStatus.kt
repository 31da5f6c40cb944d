/*
 * A parcelable pair of an outcome and a payment intent id, which StripeWebViewActivity puts in its
 * result Intent when it finishes.
 */
package com.weldaza.fma.views.stripe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How a payment on the provider's web page ended, returned as the "extra_payment_status" extra. */
@Parcelize
data class PaymentStatus(val status: Status, val paymentIntentId: String?) : Parcelable {
    enum class Status { SUCCEEDED, FAILED, TIMED_OUT, CANCELED }
}
