/*
 * Looks up a Connect payment method among a consumer-platform cart's selected methods. It matches
 * by id first and falls back to the account-credit entry only when the method is an account.
 */
package payments

import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod

/**
 * Finds a Connect payment method among a consumer-platform cart's payment methods.
 */
object PaymentMethodMatcher {

    /**
     * The id of the cart's selected payment method that is [paymentMethod]: the one with its id, else
     * (account credit) the cart's account-credit method. Null when the cart has none of them.
     */
    fun findStandardId(cart: CartV2, paymentMethod: PaymentMethod): String? {
        // Selected methods without an id are dropped before matching, so an empty selection makes
        // both look-ups give null.
        val ids = cart.selectedPaymentMethods.mapNotNull { it.id }
        return ids.firstOrNull { it == paymentMethod.id }
            ?: ids.firstOrNull { paymentMethod.isAccount && it == ACCOUNT_CREDIT }
    }

    private const val ACCOUNT_CREDIT = "account-credit"
}
