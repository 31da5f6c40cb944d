/*
 * Static checkout helpers for Java callers. The two payment-flow checks pass the caller's flag
 * straight through, and shouldApplyToContract reads a development flag. resolvePaymentMethod also
 * keeps a type that PaymentTracker lists as an alternate method. In getCartDescriptor, two fees
 * with the same description keep the later amount; a missing description keys as empty and a
 * missing amount reads "0".
 */
package payments

import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.util.POSCache

/** Which payment flows a cart checkout offers, and what its analytics tell of the cart. */
object CartPaymentHelper {

    /** The payment provider's sheet pays the alternate methods while iDEAL-style payments are on. */
    @JvmStatic
    fun isStripeSheetEnabled(idealPayEnabled: Boolean): Boolean = idealPayEnabled

    /**
     * Gives the same answer as isStripeSheetEnabled: both return the flag unchanged.
     */
    @JvmStatic
    fun isIdealEnabled(idealPayEnabled: Boolean): Boolean = idealPayEnabled

    /** True when a method picked to pay now also pays a contract's autopays. */
    @JvmStatic
    fun shouldApplyToContract(): Boolean = DevelopmentFlags.IDEAL_CONTRACTS.isEnabled

    /** [type] when the client has a method of it, else null (nothing picked). */
    @JvmStatic
    fun resolvePaymentMethod(type: String?, cache: POSCache): String? =
        type?.takeIf { t -> cache.paymentMethods.any { it.type == t } || PaymentTracker.getAlternatePaymentMethods().contains(t) }

    /** The cart's service fees by name, with their amounts. */
    @JvmStatic
    fun getCartDescriptor(cart: Cart?): Map<String, String> =
        cart?.serviceFees.orEmpty().filterNotNull().associate { (it.description ?: "") to (it.amount?.toPlainString() ?: "0") }

    /** How many items the cart holds. */
    @JvmStatic
    fun getCartUnits(cart: Cart?): Int = cart?.items.orEmpty().filterNotNull().sumOf { it.quantity }
}
