/*
 * Tracks how a checkout total is split across payment methods, using three collections. amounts
 * maps each paying method to its share, selected lists every picked method whether or not it pays
 * yet, and failed keeps refused methods until clear(). Every amount goes in through applyMethod,
 * so any paying method is also selected. Stored value is sized first, and cards then pay what it
 * leaves.
 */
package com.weldaza.fma.util

import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal

/**
 * The payment state of a checkout: what is to be paid ([total]), the methods picked for it and the
 * amount each pays. Built from a cart it starts with the payments the cart already holds.
 */
class AmountWrapper(val total: BigDecimal) {

    /**
     * Linked, so getAppliedMethods and getPayments list methods in the order they first got an
     * amount; re-applying a method keeps its place.
     */
    private val amounts = linkedMapOf<PaymentMethod, BigDecimal>()
    private val selected = mutableListOf<PaymentMethod>()
    /**
     * Filled only by markFailed and emptied only by clear(); it never changes amounts or the
     * selection.
     */
    private val failed = mutableListOf<PaymentMethod>()

    /** Gift cards are not offered (set by the screen that knows the site does not take them). */
    var isGiftCardHidden: Boolean = false

    /**
     * A missing cart total gives zero, so nothing ever remains to pay.
     */
    constructor(cart: Cart) : this(cart.totals?.total ?: BigDecimal.ZERO) {
        cart.payments.orEmpty().filterNotNull().forEach { item ->
            val method = item.paymentMethod ?: return@forEach
            applyMethod(method, item.consumption?.amount ?: BigDecimal.ZERO)
        }
    }

    /** [method] pays [amount]; it joins the selected methods. */
    fun applyMethod(method: PaymentMethod, amount: BigDecimal) {
        // Replaces any earlier amount for the same method instead of adding to it.
        amounts[method] = amount
        addMethod(method)
    }

    /**
     * Both aliases do exactly what applyMethod does, replacing the amount.
     */
    fun setPaymentAmount(method: PaymentMethod, amount: BigDecimal) = applyMethod(method, amount)

    fun addPayment(method: PaymentMethod, amount: BigDecimal) = applyMethod(method, amount)

    /** [method] is picked, without an amount yet. */
    fun addMethod(method: PaymentMethod) {
        // Keeps selected free of duplicates and in first-pick order.
        if (method !in selected) selected.add(method)
    }

    /** [method] no longer pays. */
    fun removeMethod(method: PaymentMethod) {
        // Removing a method that is absent changes neither collection.
        amounts.remove(method)
        selected.remove(method)
    }

    /** The methods that pay an amount. */
    fun getAppliedMethods(): List<PaymentMethod> = amounts.keys.toList()

    /** The amount [method] pays, or null when it pays none. */
    fun getAppliedAmount(method: PaymentMethod?): BigDecimal? = method?.let { amounts[it] }

    /** The methods picked, in the order they were picked. */
    fun getSelectedMethods(): List<PaymentMethod> = selected.toList()

    /** Each paying method with its amount, as the cart's payment items are sent. */
    fun getPayments(): Map<PaymentMethod, BigDecimal> = LinkedHashMap(amounts)

    /** What the applied methods do not cover yet. */
    fun getRemaining(): BigDecimal = total.subtract(amounts.values.fold(BigDecimal.ZERO, BigDecimal::add)).max(BigDecimal.ZERO)

    /** Account credit or a stored card is applied only while no card or account pays yet. */
    fun canApplyAccountCredit(): Boolean = amounts.keys.none { it.isCreditCard || it.isAccount }

    /** Marks [method] as refused by the cart. */
    fun markFailed(method: PaymentMethod) {
        // Duplicates are ignored, so each refused method appears once.
        if (method !in failed) failed.add(method)
    }

    /** The methods the cart refused since the state was last cleared. */
    fun getFailedMethods(): List<PaymentMethod> = failed.toList()

    /** Forgets the refused methods before the payments are sent again. */
    fun clear() {
        // Clears only the refused list; amounts and the selection stay as they are.
        failed.clear()
    }

    /*
     * The payment-selection screen's names for the state: the methods picked ([paymentMethods]),
     * what they pay ([appliedPayments], also the [mapping] a cart's payments are replaced with).
     */

    val paymentMethods: List<PaymentMethod> get() = getSelectedMethods()

    /**
     * The same fresh copy of selected as paymentMethods, so changing it leaves this state
     * untouched.
     */
    val selectedPaymentMethods: List<PaymentMethod> get() = getSelectedMethods()

    val appliedPayments: Map<PaymentMethod, BigDecimal> get() = getPayments()

    /**
     * Each read builds a new LinkedHashMap, so callers cannot change amounts through it.
     */
    val mapping: Map<PaymentMethod, BigDecimal> get() = getPayments()

    /** The cards picked so far: one of them can pay a contract's autopays. */
    val previousPaymentMethods: List<PaymentMethod> get() = selected.filter { it.isCreditCard }

    fun getAmount(method: PaymentMethod?): BigDecimal? = getAppliedAmount(method)

    /** [method] is picked, without an amount yet. */
    fun select(method: PaymentMethod?) {
        // A null method is ignored.
        method?.let(::addMethod)
    }

    /**
     * [card] is the one card that pays: it takes the place of any other card, for [amount] at
     * most what the other methods leave.
     */
    fun select(card: PaymentMethod, amount: BigDecimal) {
        // filter copies the list first, so removeMethod can change selected during the loop; the
        // other cards lose their amounts too.
        selected.filter { it.isCreditCard && it != card }.forEach(::removeMethod)
        // Example: with a total of 80 and a gift card paying 30, select(card, 100) caps the card
        // at 50.
        applyMethod(card, amount.min(remainingBesides(card)))
    }

    fun deselect(method: PaymentMethod) = removeMethod(method)

    /**
     * [method] (a card just added, say) pays: a card what is left after the stored value, a gift
     * card or account credit up to its balance.
     */
    fun addPaymentMethod(method: PaymentMethod) {
        // Example: total 100 with a card paying 100. Adding a gift card with a balance of 30 sizes
        // it against non-card methods only, so it pays min(30, 100) = 30. The applied sum is then
        // 130 until settleCards brings the card down to 70.
        if (method.isCreditCard) {
            select(method, remainingBesides(method))
        } else {
            // A method without a balance pays zero but is still selected.
            applyMethod(method, (method.balance ?: BigDecimal.ZERO).min(remainingBesides(method)))
        }
    }

    /** After stored value changed, the picked card pays again what the other methods leave. */
    fun settleCards() {
        // Updates only the first picked card that has an amount; a picked card that is not paying
        // yet is skipped.
        selected.firstOrNull { it.isCreditCard && amounts.containsKey(it) }?.let { card ->
            amounts[card] = remainingBesides(card)
        }
    }

    /** What is left to pay without [method] (and, for stored value, without the cards). */
    fun remainingBesides(method: PaymentMethod): BigDecimal {
        // For a card, every other method is subtracted; for stored value, only other non-card
        // methods are, so cards never shrink a gift card or credit.
        val others = amounts.filterKeys { it != method && (method.isCreditCard || !it.isCreditCard) }
        // Floored at zero: with a total of 50 and other methods paying 60, the result is 0, not
        // -10.
        return total.subtract(others.values.fold(BigDecimal.ZERO, BigDecimal::add)).max(BigDecimal.ZERO)
    }
}
