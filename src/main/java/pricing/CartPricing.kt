package pricing

import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal

/**
 * What a Connect cart's price breakdown tells: its tax, its service fees.
 */
object CartPricing {

    /** The cart charges tax (a tax total other than zero). */
    fun showTaxBreakdown(cart: Cart): Boolean =
        cart.totals?.tax?.let { it.compareTo(BigDecimal.ZERO) != 0 } == true

    /** The cart carries service fees. */
    fun hasFees(cart: Cart): Boolean = !cart.serviceFees.isNullOrEmpty()
}
