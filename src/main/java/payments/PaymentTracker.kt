/*
 * Holds the payment helpers the checkout screens share. It keeps a fixed set of alternate payment
 * types, adds or removes alternate payment items on a cart through SalesApi, and reads the
 * POSCache cart and selected method to decide whether payment is complete or goes through the
 * provider. It also sends a breadcrumb when a method is picked. The object keeps no state beyond
 * the constant type set, and its callbacks report only a Boolean, so callers branch on true or
 * false rather than on an error.
 */
package payments

import com.android.volley.Response
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.weldaza.fma.Application
import com.weldaza.fma.util.POSCache
import java.math.BigDecimal
import sales.SalesApi
import app.analytics.AnalyticsConstants
import app.analytics.cartAttributes
import app.analytics.trackFeatureBreadcrumb
import breadcrumbs.RegionParam
import tracking.AnalyticsEventName

/**
 * Payment state shared by the checkout screens.
 */
object PaymentTracker {

    /**
     * Payment method types that are paid through a wallet or a redirect to the payment provider
     * (alternate payment methods) rather than with a stored card, gift card or account balance.
     */
    private val alternatePaymentMethods: Set<String> = setOf(
        "GooglePay",
        "PayPal",
        "Klarna",
        "Affirm",
        "AfterpayClearpay",
        "Ideal",
        "Bancontact",
    )

    /** The types, as sent in a payment method's type field, of the alternate payment methods. */
    fun getAlternatePaymentMethods(): Set<String> = alternatePaymentMethods

    /**
     * Pays the whole of [cart] with the alternate [paymentMethod]: its payment item goes on the
     * cart for the cart total; [callback] hears whether the cart took it.
     */
    fun processAlternatePayment(cart: Cart, paymentMethod: PaymentMethod, siteId: Int, callback: Response.Listener<Boolean>) {
        // The amount is the cart total at the time of the call, so the item covers the whole cart;
        // either Volley outcome is reduced to a Boolean and the error detail is not passed on.
        SalesApi.addPaymentItem(siteId, null, paymentMethod, { callback.onResponse(true) }, { callback.onResponse(false) }, cart.cartTotal)
    }

    /** True when nothing is left to pay on the cache's cart. */
    fun isPaidInFull(posCache: POSCache): Boolean {
        val cart = posCache.cart ?: return false
        // A missing total counts as zero, so a cart without totals is treated as paid; for
        // example, a total of 0.00 gives signum 0 and true without asking hasSufficientPayment.
        return (cart.totals?.total ?: BigDecimal.ZERO).signum() <= 0 || cart.hasSufficientPayment()
    }

    /** True when the method picked to pay now goes through the payment provider. */
    fun isPayNow(posCache: POSCache): Boolean = posCache.selectedPaymentMethod?.isAlternatePayment == true

    /**
     * A cart that costs nothing needs no payment through the provider: its alternate payment items
     * are taken off. [callback] hears true once they are gone, false when one could not be removed.
     */
    fun checkZeroBalance(cart: Cart, callback: Response.Listener<Boolean>) {
        val siteId = Application.getInstance().getCredentialsManager().getCurrentSiteId()
        // Only alternate payment items with an id can be deleted; null entries, items without a
        // method and items without an id are skipped.
        val items = cart.payments.orEmpty().filterNotNull().filter { it.paymentMethod?.isAlternatePayment == true && it.id != null }
        // Nothing to remove counts as success, but without a current site no delete can be sent,
        // so that case reports false.
        if (siteId == null || items.isEmpty()) {
            callback.onResponse(siteId != null)
            return
        }
        // All deletes are sent at once: left counts the replies down, and failed makes sure the
        // callback is heard only once. For example, with three items where the second fails, the
        // caller hears a single false.
        var left = items.size
        var failed = false
        items.forEach { item ->
            SalesApi.deletePaymentItem(siteId, null, item.id, {
                left--
                if (!failed && left == 0) callback.onResponse(true)
            }, {
                // Only the first failure reports false, and later errors are ignored; the failed
                // item never counts down, so left cannot reach zero afterwards.
                if (!failed) {
                    failed = true
                    callback.onResponse(false)
                }
            })
        }
    }

    /** Tracks that a way to pay was picked for the cart of [posCache] (with the methods it holds). */
    fun trackSelection(posCache: POSCache) {
        // The region is built from an empty string, and the cart attributes carry the current site
        // id, which may be null.
        trackFeatureBreadcrumb(
            AnalyticsConstants.EventLabel.selectPaymentMethod,
            AnalyticsConstants.EventName.cartCheckout,
            RegionParam.from(""),
            AnalyticsConstants.ScreenViews.cart.screen,
            AnalyticsConstants.ActionName.select,
            AnalyticsEventName.selected,
            cartAttributes(posCache.cart, Application.getInstance().getCredentialsManager().getCurrentSiteId()),
        )
    }
}
