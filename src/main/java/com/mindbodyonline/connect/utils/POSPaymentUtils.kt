package com.mindbodyonline.connect.utils

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

/**
 * Cart and payment helpers of the point-of-sale checkout.
 */
object POSPaymentUtils {

    /** True when [cart] holds a contract package. */
    @JvmStatic
    fun isContractCart(cart: Cart?): Boolean =
        cart?.packages.orEmpty().any { it?.catalogPackage?.isContract == true }

    /** True when the purchase of [cart] is a contract (a cart holding a contract package). */
    @JvmStatic
    fun isContractPurchase(cart: Cart?): Boolean = isContractCart(cart)

    /** Orders of payment methods. */
    object Comparison {
        /**
         * The order tenders pay a cart in: gift cards, then account credit (both stored value, used up
         * to their balance), then cards and other methods, which pay what is left.
         */
        @JvmField
        val PRIORITY: Comparator<PaymentMethod> = compareBy {
            when {
                it.isGiftCard -> 0
                it.isAccount -> 1
                else -> 2
            }
        }
    }
}
