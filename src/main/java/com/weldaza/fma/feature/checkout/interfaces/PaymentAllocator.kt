/*
 * Functional interface that decides how much of a total each payment method covers, so an
 * allocation can be given as a lambda. DefaultPaymentAllocator is the priority-based
 * implementation.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.PaymentMethodTypeAction
import java.math.BigDecimal

fun interface PaymentAllocator {
    fun allocatePaymentAmounts(
        paymentMethods: List<PaymentMethodTypeAction>,
        total: BigDecimal
    ): Map<PaymentMethodTypeAction, BigDecimal>
}
