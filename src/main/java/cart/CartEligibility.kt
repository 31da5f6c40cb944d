package cart

import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.POSPaymentUtils

/** The rules on how a Connect cart may be paid. */
object CartEligibility {
    /**
     * A contract cart is paid by card alone: gift cards and account credit cannot split its total.
     */
    fun isRestricted(cart: Cart): Boolean = POSPaymentUtils.isContractCart(cart)
}
