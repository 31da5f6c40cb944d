/*
 * Filters a cart's payments by payment method type, tolerating a null cart, a null list or null
 * entries.
 */
package payments

import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

/**
 * A payment with no payment method never matches a type.
 */
object CartPayments {

    /** The payments of [cart] made with a method of [type] (the payment method's type field). */
    @JvmStatic
    fun getPaymentItemsOfType(cart: Cart?, type: String): List<CartPaymentItem> =
        cart?.payments.orEmpty().filterNotNull().filter { it.paymentMethod?.type == type }
}
