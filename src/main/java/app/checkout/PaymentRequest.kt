/*
 * Sealed set of ways to attach a payment: a PaymentMethod object, a standard ID, a Connect method
 * scoped by site and optional user, or a gift card code typed in.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod

sealed class PaymentRequest {

    data class ConsPlatConvertedPaymentMethod(
        val paymentMethod: PaymentMethod
    ) : PaymentRequest()

    data class ConsPlatPaymentMethod(
        val standardIdPaymentMethod: String
    ) : PaymentRequest()

    data class ConnectPaymentMethod(
        val siteId: Int,
        val userId: String?,
        val paymentMethod: PaymentMethod
    ) : PaymentRequest()

    data class ConsPlatGiftCard(
        val gcInputtedCode: String
    ) : PaymentRequest()
}
