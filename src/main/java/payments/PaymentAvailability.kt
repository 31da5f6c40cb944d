package payments

import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.POSPaymentUtils

/**
 * Whether a purchase is paid through the payment provider's own selector (iDEAL pay) in place of
 * the card, account credit and gift card rows.
 */
object PaymentAvailability {

    /** The selector is on when its remote flag ([idealPayEnabled]) is. */
    @JvmStatic
    fun isFeatureEnabled(idealPayEnabled: Boolean): Boolean = idealPayEnabled

    /** The selector pays one-off purchases: a cart with something to pay and no contract. */
    @JvmStatic
    fun isCartSupported(cart: Cart?): Boolean =
        cart != null && !POSPaymentUtils.isContractCart(cart) && (cart.totals?.total?.signum() ?: 0) > 0
}
