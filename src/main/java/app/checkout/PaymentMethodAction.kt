/*
 * Models payment method outcomes: a chosen method, a reset with no data, or an error wrapping an
 * ErrorType.
 */
package app.checkout

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod

sealed class PaymentMethodAction {
    data class ConnectPaymentMethod(
        val paymentMethod: PaymentMethod,
    ) : PaymentMethodAction()

    object PaymentMethodReset : PaymentMethodAction()

    data class Error(
        val errorType: ErrorType,
    ) : PaymentMethodAction()
}
