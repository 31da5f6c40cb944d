/*
 * Wraps a payment method in the single defined payment method type action.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod

sealed class PaymentMethodTypeAction {
    data class ConnectPaymentMethodType(val paymentMethod: PaymentMethod): PaymentMethodTypeAction()
}
