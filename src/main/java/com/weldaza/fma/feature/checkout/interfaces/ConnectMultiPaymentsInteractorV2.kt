/*
 * Changes only the amount step of the Connect payment replacement; removing, adding and reading
 * the cart back stay as in the base class.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.CartResult
import app.checkout.PaymentMethodTypeAction
import app.checkout.ReplacePaymentsResult
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * [ConnectMultiPaymentsInteractor] for carts with service fees: the chosen methods are split again over
 * the cart's own total (fees included) in priority order, instead of the amounts chosen before the fees
 * were known.
 */
class ConnectMultiPaymentsInteractorV2(
    private val allocator: PaymentAllocator = DefaultPaymentAllocator(),
) : ConnectMultiPaymentsInteractor() {

    override fun amounts(
        values: ReplacePaymentsResult.ConnectReplacePayments,
        cart: CartResult.ConnectCartResponse,
    ): Map<PaymentMethod, BigDecimal> {
        // Without cart totals the chosen amounts are used as they are.
        val total = cart.cart.totals?.total ?: return values.paymentMethodsConsumption
        // Only the chosen methods go to the allocator, wrapped as ConnectPaymentMethodType and
        // unwrapped again after the call; their earlier amounts are dropped.
        return allocator.allocatePaymentAmounts(
            values.paymentMethodsConsumption.keys.map { PaymentMethodTypeAction.ConnectPaymentMethodType(it) },
            total,
        ).mapKeys { (it.key as PaymentMethodTypeAction.ConnectPaymentMethodType).paymentMethod }
    }
}
