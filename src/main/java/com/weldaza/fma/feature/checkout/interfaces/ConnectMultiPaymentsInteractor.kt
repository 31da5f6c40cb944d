/*
 * Swaps the payments on a Connect cart for a new set through the checkout API service, in a fixed
 * order: every existing payment is removed, then each chosen method is added and its consumption
 * updated, and the current cart is fetched last. Subclasses change only the amount step, through
 * amounts, which also receives the cart so that it can use the cart's totals.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import app.checkout.RemovePaymentRequest
import app.checkout.ReplacePaymentsResult
import checkout.UpdateCartRequest
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import java.math.BigDecimal

/**
 * Replaces the payments of a Connect cart: every payment on it is removed, then each chosen method is
 * added and set to the amount it pays. The first failing call ends it with that failure; the cart is
 * read back at the end.
 */
open class ConnectMultiPaymentsInteractor : CheckoutSubmitter {

    /** What each method pays: the amounts chosen. */
    protected open fun amounts(
        values: ReplacePaymentsResult.ConnectReplacePayments,
        cart: CartResult.ConnectCartResponse,
    ): Map<PaymentMethod, BigDecimal> = values.paymentMethodsConsumption

    /**
     * Calls run one after another and none is retried; payments removed before a later failure are
     * not put back.
     */
    override suspend fun submitCheckout(
        values: ReplacePaymentsResult,
        apiService: CheckoutApiService,
        currentCartResponse: CartResult,
    ): CartResult {
        // Any other kind of values gets an error before a single call is made.
        val replace = values as? ReplacePaymentsResult.ConnectReplacePayments
            ?: return CartResult.Error(ErrorType.ThrowableErrors("Only Connect payments can be replaced here"))
        // A cart that is not a Connect cart comes back as it was, with no calls made.
        val cart = currentCartResponse as? CartResult.ConnectCartResponse ?: return currentCartResponse
        // A null payment list removes nothing.
        cart.cart.payments.orEmpty().forEach { payment ->
            val removed = apiService.removePaymentMethodFromCart(
                RemovePaymentRequest.ConnectRemovePaymentMethod(replace.siteId, replace.userId, payment.id), true,
            )
            if (removed is CartResult.Error) return removed
        }
        // Methods are added in the map's iteration order, each with its own amount.
        amounts(replace, cart).forEach { (method, amount) ->
            val added = apiService.addPaymentMethod(PaymentRequest.ConnectPaymentMethod(replace.siteId, replace.userId, method), true)
            if (added is CartResult.Error) return added
            // Only an add answered with FurtherActionsBeingProcessed carrying a CartPaymentItem
            // gets its amount set; any other answer that is not an error moves on to the next
            // method.
            val item = (added as? CartResult.FurtherActionsBeingProcessed)?.returnedObject as? CartPaymentItem
            if (item != null) {
                item.consumption = CartPaymentItem.Consumption(amount)
                val updated = apiService.updateCart(UpdateCartRequest.ConnectUpdateCartPayment(replace.siteId, replace.userId, item))
                if (updated is CartResult.Error) return updated
            }
        }
        // The last read returns the cart as the service has it after all the changes.
        return apiService.getCurrentCart(CartRequest.ConnectCartRequest(replace.siteId, replace.userId))
    }
}
