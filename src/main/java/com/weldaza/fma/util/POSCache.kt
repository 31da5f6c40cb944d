/*
 * Holds one checkout's purchase state in mutable fields and converts it to and from a Bundle, so
 * each checkout screen can save it and rebuild it. The payment state is flattened into three
 * entries: applied methods, their amounts in the same order, and methods only picked. Rebuilding
 * replays them into a fresh AmountWrapper. The read-only aliases return the same live objects, so
 * a change made through one shows through all of them.
 */
package com.weldaza.fma.util

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import json.JsonUtils
import java.math.BigDecimal

/**
 * What the checkout screens share of a purchase under way: the cart, the site's payment
 * configuration and methods, the payment state ([amount]) and the method type picked to pay now.
 * It travels between the screens as a bundle.
 */
class POSCache(var cart: Cart? = null) {

    /** The site's payment configuration (the methods it takes and its card rules). */
    var paymentConfiguration: PaymentConfiguration? = null

    /** The client's payment methods at the site. */
    var paymentMethods: ArrayList<PaymentMethod> = arrayListOf()

    /** How the cart is being paid. */
    var amount: AmountWrapper = AmountWrapper(BigDecimal.ZERO)

    /** The type of the method picked to pay now (an alternate payment's type), or null. */
    var selectedMethod: String? = null

    constructor(bundle: Bundle?) : this() {
        // A null bundle, as on a first launch through fromBundle, leaves every default in place:
        // no cart, no configuration, empty lists and a zero total.
        if (bundle == null) return
        cart = JsonUtils.fromJson(bundle.getString(KEY_CART), Cart::class.java)
        paymentConfiguration = JsonUtils.fromJson(bundle.getString(KEY_CONFIGURATION), PaymentConfiguration::class.java)
        @Suppress("UNCHECKED_CAST")
        paymentMethods = (JsonUtils.fromJson(bundle.getString(KEY_METHODS), METHODS_TYPE) as? ArrayList<PaymentMethod>) ?: arrayListOf()
        selectedMethod = bundle.getString(KEY_SELECTED_METHOD)
        // The total is rebuilt first and the applied methods are replayed onto it; an absent or
        // unparsable total starts from zero.
        amount = AmountWrapper(bundle.getString(KEY_TOTAL)?.toBigDecimalOrNull() ?: BigDecimal.ZERO).also { wrapper ->
            @Suppress("UNCHECKED_CAST")
            val applied = (JsonUtils.fromJson(bundle.getString(KEY_APPLIED), METHODS_TYPE) as? List<PaymentMethod>).orEmpty()
            val amounts = bundle.getStringArrayList(KEY_AMOUNTS).orEmpty()
            // Amounts pair with methods by position: applied [A, B] with amounts ["12.50", "7.50"]
            // gives A 12.50 and B 7.50. An amount missing at that index, or one saved as null,
            // applies zero.
            applied.forEachIndexed { i, method -> wrapper.applyMethod(method, amounts.getOrNull(i)?.toBigDecimalOrNull() ?: BigDecimal.ZERO) }
            @Suppress("UNCHECKED_CAST")
            (JsonUtils.fromJson(bundle.getString(KEY_SELECTED), METHODS_TYPE) as? List<PaymentMethod>).orEmpty().forEach(wrapper::addMethod)
            // An absent key reads as false, so the gift card shows unless hiding it was saved.
            wrapper.isGiftCardHidden = bundle.getBoolean(KEY_GIFT_CARD_HIDDEN)
        }
    }

    /** The site's payment configuration, under the name the screens read it by. */
    val site: PaymentConfiguration? get() = paymentConfiguration

    /** The payment state. */
    val paymentState: AmountWrapper get() = amount

    /**
     * The only writable alias of amount: assigning here replaces the payment state that every
     * other alias returns.
     */
    var amountWrapper: AmountWrapper
        get() = amount
        set(value) {
            amount = value
        }

    /** The payment-selection screen's names for the payment state. */
    val paymentSelection: AmountWrapper get() = amount

    val consumptionMap: AmountWrapper get() = amount

    /** The site's payment configuration, under the selection screen's names for it. */
    val paymentConfig: PaymentConfiguration? get() = paymentConfiguration

    val configuration: PaymentConfiguration? get() = paymentConfiguration

    /** The client's payment methods, under the selection screen's names for them. */
    val walletPayments: ArrayList<PaymentMethod> get() = paymentMethods

    val methods: ArrayList<PaymentMethod> get() = paymentMethods

    // The Compose checkout fills and reads the cache through these (Java-style) names.
    @JvmName("assignPaymentConfiguration")
    fun setPaymentConfiguration(configuration: PaymentConfiguration?) {
        // Each setter is renamed for the JVM because the var of the same name already compiles to
        // a setX method with the same signature. Kotlin callers still use setX; Java callers use
        // assignX.
        paymentConfiguration = configuration
    }

    @JvmName("assignPaymentMethods")
    fun setPaymentMethods(methods: ArrayList<PaymentMethod>) {
        paymentMethods = methods
    }

    @JvmName("assignCart")
    fun setCart(cart: Cart) {
        this.cart = cart
    }

    @JvmName("assignAmountWrapper")
    fun setAmountWrapper(amountWrapper: AmountWrapper) {
        amount = amountWrapper
    }

    /** The client's payment methods. */
    fun getAllCustomerPaymentMethods(): List<PaymentMethod> = paymentMethods

    /** The client's methods that can pay now: the unexpired ones. */
    fun getAllValidPaymentMethods(): List<PaymentMethod> = paymentMethods.filterNot { it.isExpired }

    /** A method the client just added (a new card) joins the client's methods. */
    fun addPaymentMethod(method: PaymentMethod) {
        // Equality decides duplicates, so adding a method equal to one already held leaves the
        // list unchanged.
        if (method !in paymentMethods) paymentMethods.add(method)
    }

    /** The client's method of the [selectedMethod] type, or null. */
    val selectedPaymentMethod: PaymentMethod?
        get() = selectedMethod?.let { type -> paymentMethods.firstOrNull { it.type == type } }

    /**
     * Applies [method] for what is still due: account credit up to its balance, other methods for
     * all of it (stored value ignores what the cards pay). A gift card is only picked: the checkout
     * then applies the picked gift cards together ([POSPaymentUtils.toggleGiftCards]). False when
     * nothing is due or the method cannot pay.
     */
    fun tryApplyMethod(method: PaymentMethod): Boolean {
        val remaining = amount.remainingBesides(method)
        // When nothing is left to pay or the method is expired, the method is marked failed on the
        // payment state and not applied.
        if (remaining.signum() <= 0 || method.isExpired) {
            amount.markFailed(method)
            return false
        }
        // Gift cards and account credit pay at most their balance, with a null balance counting as
        // zero. With 40 due, a balance of 25 pays 25 and a balance of 60 pays 40, while a card
        // pays all 40.
        val pays = if (method.isGiftCard || method.isAccount) (method.balance ?: BigDecimal.ZERO).min(remaining) else remaining
        if (pays.signum() <= 0) {
            amount.markFailed(method)
            return false
        }
        // A gift card is only added as picked; any other method is applied with the amount worked
        // out above.
        if (method.isGiftCard) amount.addMethod(method) else amount.applyMethod(method, pays)
        return true
    }

    /**
     * Writes each field under the private key the Bundle constructor reads, storing model objects
     * as JSON strings.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putString(KEY_CART, JsonUtils.toJson(cart))
        putString(KEY_CONFIGURATION, JsonUtils.toJson(paymentConfiguration))
        putString(KEY_METHODS, JsonUtils.toJson(paymentMethods))
        putString(KEY_SELECTED_METHOD, selectedMethod)
        putString(KEY_TOTAL, amount.total.toPlainString())
        val applied = amount.getAppliedMethods()
        putString(KEY_APPLIED, JsonUtils.toJson(applied))
        // Amounts are listed in the order of applied, which is how the Bundle constructor pairs
        // them. An applied method with no amount leaves a null entry, which restores as zero.
        putStringArrayList(KEY_AMOUNTS, ArrayList(applied.map { amount.getAppliedAmount(it)?.toPlainString() }))
        putString(KEY_SELECTED, JsonUtils.toJson(amount.getSelectedMethods()))
        putBoolean(KEY_GIFT_CARD_HIDDEN, amount.isGiftCardHidden)
    }

    companion object {
        /** The key a screen saves the cache's bundle under. */
        const val BUNDLE_KEY = "POSCache.BUNDLE"

        private const val KEY_CART = "cart"
        private const val KEY_CONFIGURATION = "configuration"
        private const val KEY_METHODS = "methods"
        private const val KEY_SELECTED_METHOD = "selectedMethod"
        private const val KEY_TOTAL = "total"
        private const val KEY_APPLIED = "applied"
        private const val KEY_AMOUNTS = "amounts"
        private const val KEY_SELECTED = "selected"
        private const val KEY_GIFT_CARD_HIDDEN = "giftCardHidden"
        /**
         * A TypeToken keeps the list's element type for Gson, which a plain ArrayList class
         * literal would lose to erasure.
         */
        private val METHODS_TYPE = object : TypeToken<ArrayList<PaymentMethod>>() {}.type

        /** The cache a screen saved in [savedInstanceState] under [BUNDLE_KEY]; an empty one on a first launch. */
        @JvmStatic
        fun fromBundle(savedInstanceState: Bundle?): POSCache = POSCache(savedInstanceState?.getBundle(BUNDLE_KEY))
    }
}
