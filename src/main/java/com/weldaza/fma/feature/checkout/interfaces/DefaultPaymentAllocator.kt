/*
 * Splits a total across payment methods in priority order. Only ConnectPaymentMethodType entries
 * take part, and each is keyed in the result by a new wrapper built from its payment method. A
 * zero or negative total gives an empty map, and methods left over once the total is covered get
 * no entry.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.PaymentMethodTypeAction
import com.mindbodyonline.connect.utils.POSPaymentUtils
import java.math.BigDecimal

class DefaultPaymentAllocator : PaymentAllocator {
    override fun allocatePaymentAmounts(
        paymentMethods: List<PaymentMethodTypeAction>,
        total: BigDecimal
    ): Map<PaymentMethodTypeAction, BigDecimal> {
        val map = mutableMapOf<PaymentMethodTypeAction, BigDecimal>()
        // Any other PaymentMethodTypeAction subtype is dropped here and never receives an amount.
        val connectMethods = paymentMethods.filterIsInstance<PaymentMethodTypeAction.ConnectPaymentMethodType>()

        val sortedActions = connectMethods
            .map { it.paymentMethod }
            .sortedWith(POSPaymentUtils.Comparison.PRIORITY)

        if (total <= BigDecimal.ZERO) {
            return map.toMap()
        }

        // Each method in priority order takes as much of the rest as its balance allows.
        var remaining = total
        for (action in sortedActions) {
            // A method with no balance takes all that remains. For example, with a total of 100, a
            // method with balance 30 gets 30 and one with a null balance then gets 70.
            val amountToAllocate = action.balance?.let { balance ->
                remaining.min(balance)
            } ?: remaining

            map[PaymentMethodTypeAction.ConnectPaymentMethodType(action)] = amountToAllocate

            remaining = remaining.subtract(amountToAllocate)

            // Stopping here leaves later methods out of the map, not in it with zero.
            if (remaining <= BigDecimal.ZERO) {
                break
            }
        }

        return map.toMap()
    }
}
