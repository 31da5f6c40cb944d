/*
 * Wraps a sales PaymentMethod in a ConnectPaymentMethodType action, the same wrapping
 * DefaultPaymentAllocator uses for its result keys.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.PaymentMethodTypeAction
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod

fun PaymentMethod.toCheckoutPaymentMethod(): PaymentMethodTypeAction.ConnectPaymentMethodType {
    return PaymentMethodTypeAction.ConnectPaymentMethodType(this)
}
