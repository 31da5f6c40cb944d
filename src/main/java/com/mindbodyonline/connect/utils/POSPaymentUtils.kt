package com.mindbodyonline.connect.utils

import com.android.volley.Response
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage
import com.weldaza.fma.Application
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import sales.SalesApi

/**
 * Cart and payment helpers of the point-of-sale checkout.
 */
object POSPaymentUtils {

    /** True when [cart] holds a contract package. */
    @JvmStatic
    fun isContractCart(cart: Cart?): Boolean =
        cart?.packages.orEmpty().any { it?.catalogPackage?.isContract == true }

    /** The contract package of [cart], or its first package; null when it has none. */
    @JvmStatic
    fun getCartPackage(cart: Cart?): CartPackage? {
        val packages = cart?.packages.orEmpty().filterNotNull()
        return packages.firstOrNull { it.catalogPackage?.isContract == true } ?: packages.firstOrNull()
    }

    /** Money as the selected site shows it (its locale's currency). */
    @JvmStatic
    fun getCurrencyFormat(): NumberFormat {
        val localeName = Application.getInstance().getCredentialsManager().getLocationSettings()?.locale
        val locale = localeName?.let { Locale.forLanguageTag(it.replace('_', '-')) } ?: Locale.getDefault()
        return NumberFormat.getCurrencyInstance(locale)
    }

    /** Loads the payment methods [siteId] takes online. */
    @JvmStatic
    fun loadPaymentConfiguration(
        siteId: Int,
        listener: Response.Listener<PaymentConfiguration?>,
        errorListener: Response.ErrorListener,
    ) {
        SalesApi.getPaymentConfiguration(siteId, listener, errorListener)
    }

    /**
     * Pays [cart] with [amounts]: one payment item a method, for its amount. [callback] hears true
     * once every item is added, or false at the first that is refused.
     */
    @JvmStatic
    fun processPayment(cart: Cart?, amounts: Map<PaymentMethod, BigDecimal>, siteId: Int, callback: Response.Listener<Boolean>) {
        if (cart == null || amounts.isEmpty()) {
            callback.onResponse(false)
            return
        }
        var left = amounts.size
        var failed = false
        amounts.forEach { (method, amount) ->
            SalesApi.addPaymentItem(siteId, null, method, {
                left--
                if (!failed && left == 0) callback.onResponse(true)
            }, {
                if (!failed) {
                    failed = true
                    callback.onResponse(false)
                }
            }, amount)
        }
    }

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
