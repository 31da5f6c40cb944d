/*
 * Derives fee and tip figures from a Connect cart's totals, treating every missing amount as zero.
 */
package checkout

import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal

/**
 * Figures of a Connect cart reported with the checkout events.
 */
object CartUtils {

    /** Each service fee's description with its amount (taxes included); fees without a description are "Service fee". */
    @JvmStatic
    fun serviceFeeMap(cart: Cart): Map<String, BigDecimal> =
        cart.serviceFees.orEmpty().groupBy { it.description ?: "Service fee" }.mapValues { (_, fees) ->
            fees.fold(BigDecimal.ZERO) { sum, fee -> sum + (fee.amount ?: BigDecimal.ZERO) + (fee.taxes ?: BigDecimal.ZERO) }
        }

    /**
     * The part of the cart total that the items, discount, tax and service fees don't account for: the tip
     * added to the cart. Zero when there is none or the cart has no totals.
     */
    @JvmStatic
    fun tipAmount(cart: Cart): BigDecimal {
        val totals = cart.totals ?: return BigDecimal.ZERO
        // For example, sub 50 minus discount 5, plus tax 4, plus fees 3 gives 52 accounted for. A
        // total of 60 then leaves a tip of 8.
        val accounted = (totals.sub ?: BigDecimal.ZERO) - (totals.discount ?: BigDecimal.ZERO) + (totals.tax ?: BigDecimal.ZERO) +
            serviceFeeMap(cart).values.fold(BigDecimal.ZERO, BigDecimal::add)
        // Clamped at zero, so a total below the accounted sum reports no tip rather than a
        // negative one.
        return ((totals.total ?: BigDecimal.ZERO) - accounted).max(BigDecimal.ZERO)
    }
}
