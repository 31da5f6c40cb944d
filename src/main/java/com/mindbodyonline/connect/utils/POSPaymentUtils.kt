/*
 * Gathers stateless helpers that the checkout screens use around a cart: reading its packages,
 * payments, discounts and totals; picking and ordering payment methods; turning state into status
 * codes and messages; and adding payment items through SalesApi. Most take nullable inputs and
 * treat null as empty. The two toggles change an AmountWrapper selection and then call its
 * settleCards. Adding payments is asynchronous: processPayment counts answers down to one Boolean,
 * and applyPayments feeds it only the methods the cart lacks. Many functions are second names that
 * forward to another one here, so a change in behaviour belongs in the target.
 */
package com.mindbodyonline.connect.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.java.KoinJavaComponent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mindbodyonline.android.api.sales.model.pos.cart.CartDiscountItem
import com.weldaza.fma.R
import com.weldaza.fma.util.AmountWrapper
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.api.sales.model.pos.packages.CartPackage
import com.weldaza.fma.Application
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetCurrentUserId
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
        // Null entries are dropped first, so the fallback never yields a null package.
        val packages = cart?.packages.orEmpty().filterNotNull()
        // A contract anywhere in the list wins over earlier plain packages; with no contract, the
        // first package is returned.
        return packages.firstOrNull { it.catalogPackage?.isContract == true } ?: packages.firstOrNull()
    }

    /** True when the site takes cards online ([paymentMethods] has a credit card type), so a card can be kept. */
    @JvmStatic
    fun supportsStoredCards(paymentMethods: List<PaymentMethod?>?): Boolean =
        paymentMethods.orEmpty().any { it?.type == PaymentMethod.TYPE_CREDIT_CARD }

    /** True when one of [items] is a contract item (has a "ContractItem" template). */
    @JvmStatic
    fun containsContract(items: Array<CatalogItem?>?): Boolean =
        items.orEmpty().any { item -> item?.templates.orEmpty().any { it?.name == "ContractItem" } }

    /** Money as the selected site shows it (its locale's currency). */
    @JvmStatic
    fun getCurrencyFormat(): NumberFormat {
        // Null when no site is selected or it has no locale; the device default locale is used
        // then.
        val localeName = Application.getInstance().getCredentialsManager().getLocationSettings()?.locale
        // A name written like en_US becomes the tag en-US, which is the form forLanguageTag
        // parses.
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
     * Pays [cart] with [amounts]: one payment item a method, for its amount, on the cart of the user
     * the purchase is for (the selected family member, else the signed-in client). [callback] hears
     * true once every item is added, or false at the first that is refused.
     */
    @JvmStatic
    fun processPayment(cart: Cart?, amounts: Map<PaymentMethod, BigDecimal>, siteId: Int, callback: Response.Listener<Boolean>) {
        // No cart or nothing to pay reports false at once, without any request.
        if (cart == null || amounts.isEmpty()) {
            callback.onResponse(false)
            return
        }
        // Counts the answers still outstanding. With two methods, two successes take it from 2 to
        // 1 to 0 and report true. A failure reports false once, and no later answer reports
        // anything.
        var left = amounts.size
        var failed = false
        // The payer is resolved through Koin on each call, and every item goes on that one user's
        // cart.
        val clientId = KoinJavaComponent.get<GetCurrentUserId>(GetCurrentUserId::class.java).getCurrentUserId()
        // All requests start together, so their answers may arrive in any order; the counter and
        // flag do not depend on that order.
        amounts.forEach { (method, amount) ->
            SalesApi.addPaymentItem(siteId, clientId, method, {
                left--
                if (!failed && left == 0) callback.onResponse(true)
            }, {
                // Only the first failure reaches the callback, and the flag also keeps a later
                // final success from reporting true.
                if (!failed) {
                    failed = true
                    callback.onResponse(false)
                }
            }, amount)
        }
    }

    /** Same as [getCurrencyFormat]. */
    @JvmStatic
    fun getCurrencyFormatter(): NumberFormat = getCurrencyFormat()

    /** The Compose checkout's name for [getCurrencyFormat]. */
    @JvmStatic
    fun createCurrencyFormatter(): NumberFormat = getCurrencyFormat()

    /** [loadPaymentConfiguration] for callers that want a configuration: an empty answer reaches nobody. */
    @JvmStatic
    fun getPaymentConfiguration(
        siteId: Int,
        listener: Response.Listener<PaymentConfiguration>,
        errorListener: Response.ErrorListener,
    ) = loadPaymentConfiguration(siteId, { configuration -> configuration?.let(listener::onResponse) }, errorListener)

    /**
     * How deep [method] sits under other methods of [configuration]: 0 for a top-level method, 1
     * for one that belongs to (names as its billing info item) another method, and so on.
     */
    @JvmStatic
    fun getNestingLevel(configuration: PaymentConfiguration?, method: PaymentMethod): Int {
        // Walks up billingInfoItemId links. Card C whose link is G, with G linking to A and A
        // linking nowhere, gives 2.
        val methods = configuration?.paymentMethods.orEmpty()
        var level = 0
        var parentId = method.billingInfoItemId
        val seen = mutableSetOf<String>()
        // seen ends a loop of links: A to B to A stops at level 2, with each id visited once.
        while (parentId != null && seen.add(parentId)) {
            // A link to an id that is not among the methods ends the walk at the level reached so
            // far.
            val parent = methods.firstOrNull { it.id == parentId } ?: break
            level++
            parentId = parent.billingInfoItemId
        }
        return level
    }

    /** The Compose checkout's name for [getPromoItem]. */
    @JvmStatic
    fun getPromoCodeDiscountItem(cart: Cart?): CartDiscountItem? = getPromoItem(cart)

    /**
     * The client's method with [uniqueIdentifier] when it is also among [validMethods] (those that
     * can pay now), else null.
     */
    @JvmStatic
    fun findCustomerPaymentMethod(
        customerMethods: List<PaymentMethod>,
        validMethods: List<PaymentMethod>,
        uniqueIdentifier: String,
    ): PaymentMethod? = customerMethods.firstOrNull { it.uniqueIdentifier == uniqueIdentifier }
        ?.takeIf { method -> validMethods.any { it.uniqueIdentifier == method.uniqueIdentifier } }

    /** True while [cart] is open: no order has been made of it yet. */
    @JvmStatic
    fun isPaymentPending(cart: Cart?): Boolean = cart != null && cart.orderId == null

    /**
     * The client's stored payment method: the one [key] names (its unique identifier), else the
     * first card on file that has not expired. Null without one, or when [configuration] takes no cards.
     */
    @JvmStatic
    fun findStoredPaymentMethod(configuration: PaymentConfiguration?, methods: List<PaymentMethod>?, key: String?): PaymentMethod? {
        val all = methods.orEmpty()
        // A key match wins even for an expired card or on a site that takes no cards; a null key
        // matches nothing.
        all.firstOrNull { key != null && it.uniqueIdentifier == key }?.let { return it }
        // With no configuration at all, the card fallback is still tried; only a configuration
        // that lists no card method blocks it.
        if (configuration != null && configuration.paymentMethods.orEmpty().none { it.isCreditCard }) return null
        // The first match in list order, so the order of methods decides which card is preferred.
        return all.firstOrNull { it.isCreditCard && !it.isExpired }
    }

    /** The account-credit method among [methods], or null. */
    @JvmStatic
    fun findAccountCredit(methods: Collection<PaymentMethod>?): PaymentMethod? = methods.orEmpty().firstOrNull { it.isAccount }

    /** The gift cards among [methods]. */
    @JvmStatic
    fun getGiftCards(methods: Collection<PaymentMethod>?): List<PaymentMethod> = methods.orEmpty().filter { it.isGiftCard }

    /** The methods of [type] (a payment method's type field) among [methods]. */
    @JvmStatic
    fun filterByType(methods: Collection<PaymentMethod>?, type: String): List<PaymentMethod> = methods.orEmpty().filter { it.type == type }

    /** What the methods of [type] among [methods] hold together. */
    @JvmStatic
    fun getTotalBalance(methods: Collection<PaymentMethod>?, type: String): BigDecimal =
        filterByType(methods, type).fold(BigDecimal.ZERO) { sum, it -> sum.add(it.balance ?: BigDecimal.ZERO) }

    /**
     * What the payment items of [type] on [cart] pay; with [exclude], what the items of every other
     * type pay (the stored value, say, beside the card that pays the rest).
     */
    @JvmStatic
    fun getAppliedAmount(cart: Cart?, type: String, exclude: Boolean): BigDecimal =
        cart?.payments.orEmpty().filterNotNull()
            .filter { (it.paymentMethod?.type == type) != exclude }
            .fold(BigDecimal.ZERO) { sum, it -> sum.add(it.consumption?.amount ?: BigDecimal.ZERO) }

    /** The cart's promo code discount, or null. */
    @JvmStatic
    fun getPromoItem(cart: Cart?): CartDiscountItem? =
        cart?.discounts.orEmpty().filterNotNull().firstOrNull { it.catalogDiscountItem?.properties?.get("PromoCode") != null }

    /** True when [method] is a gift card the site knows (it has a balance). */
    @JvmStatic
    fun isValidGiftCard(method: PaymentMethod?): Boolean = method != null && method.isGiftCard && method.balance != null

    /** Applies account credit for what is due, or takes it off when it is applied. */
    @JvmStatic
    fun toggleAccountCredit(methods: List<PaymentMethod>?, state: AmountWrapper) {
        // Without an account-credit method there is nothing to toggle, and settleCards is not
        // called either.
        val credit = findAccountCredit(methods) ?: return
        // A non-null applied amount means credit is on, so this call removes it.
        if (state.getAppliedAmount(credit) != null) {
            state.removeMethod(credit)
        } else {
            // Applies the smaller of the balance and what is due besides the credit: balance 30
            // with 50 due gives 30, and balance 80 with 50 due gives 50. A missing balance applies
            // zero.
            state.applyMethod(credit, (credit.balance ?: BigDecimal.ZERO).min(state.remainingBesides(credit)))
        }
        // Runs after either branch, once the credit has been added or removed.
        state.settleCards()
    }

    /** Applies the gift cards for what is due, or takes them off when one is applied. */
    @JvmStatic
    fun toggleGiftCards(methods: List<PaymentMethod>?, state: AmountWrapper) {
        // Selected gift cards missing from methods are added as well, and the filter keeps a card
        // listed in both from appearing twice.
        val cards = getGiftCards(methods) + getGiftCards(state.getSelectedMethods()).filter { it !in methods.orEmpty() }
        // If any gift card is applied, every card in the list is removed, including those that
        // were not applied.
        if (getGiftCards(state.getAppliedMethods()).isNotEmpty()) {
            cards.forEach(state::removeMethod)
        } else {
            // Each card is checked against the remainder after the cards before it were applied,
            // in list order.
            cards.forEach { card ->
                val remaining = state.remainingBesides(card)
                // A card is skipped, rather than applied at zero, when nothing remains besides it.
                if (remaining.signum() > 0) state.applyMethod(card, (card.balance ?: BigDecimal.ZERO).min(remaining))
            }
        }
        state.settleCards()
    }

    /** What "today's total" of a contract cart means: with one-time items it holds them too. */
    @JvmStatic
    @StringRes
    fun getTodaysTotalMessage(cart: Cart?): Int =
        if (cart?.items.orEmpty().isNotEmpty()) R.string.hco_todays_total_with_items else R.string.hco_todays_total

    /**
     * What checkout does with [cart]: 0 check out, 1 a payment was refused, 4 a card is needed,
     * 6 a card is needed for a contract, 7 pay through the payment provider first; -1 without a cart.
     */
    @JvmStatic
    fun getCheckoutStatus(cart: Cart?): Int = when {
        // Checks run in order and the first match wins. A contract cart with a total of 0 and no
        // payments gives 0, not 6, because the total check comes first.
        cart == null -> -1
        cart.paymentProcessingFailures.orEmpty().isNotEmpty() -> 1
        // Any payment through an alternate provider gives 7, even when the cart is already
        // covered.
        cart.payments.orEmpty().any { it?.paymentMethod?.isAlternatePayment == true } -> 7
        // A zero or negative total counts as covered whatever has been paid.
        cart.hasSufficientPayment() || (cart.totals?.total ?: BigDecimal.ZERO).signum() <= 0 -> 0
        isContractCart(cart) -> 6
        else -> 4
    }

    /** The message of a refused payment: the cart's failure messages, or the methods refused. */
    @JvmStatic
    fun getPaymentErrorMessage(context: Context, state: AmountWrapper?): String {
        // Names come from the selection's refused methods; null names are dropped, and with none
        // left the generic processing error is shown.
        val failed = state?.getFailedMethods().orEmpty().mapNotNull { it.name }
        return if (failed.isEmpty()) context.getString(R.string.transaction_processing_error)
        else context.getString(R.string.hco_payment_methods_refused, failed.joinToString())
    }

    /** The message a cart call's [error] shows; 0 when there is none for it. */
    @JvmStatic
    @StringRes
    fun getErrorMessageRes(error: Exception?): Int {
        // Only a VolleyError that carries an HTTP response has a status; timeouts, other
        // exceptions and null all give 0.
        val status = (error as? VolleyError)?.networkResponse?.statusCode ?: return 0
        return when (status) {
            // Any of these statuses maps to the invalid promo code text, whatever the request was.
            400, 404, 409 -> R.string.hco_promo_code_not_valid
            else -> 0
        }
    }

    /**
     * Puts [payments] on [cart]: the methods the cart does not hold yet are added for their amount.
     * [callback] hears true once they are all on (at once when there is nothing to add).
     */
    @JvmStatic
    fun applyPayments(cart: Cart?, payments: Map<PaymentMethod, BigDecimal>, siteId: Int, callback: Response.Listener<Boolean>) {
        // Methods are matched by equality with those already on the cart, so PaymentMethod's
        // equals decides what counts as added.
        val onCart = cart?.payments.orEmpty().mapNotNull { it?.paymentMethod }
        val toAdd = payments.filterKeys { it !in onCart }
        // No cart reports false; a cart with nothing new reports true without a request.
        if (cart == null || toAdd.isEmpty()) {
            callback.onResponse(cart != null)
            return
        }
        // Only the missing methods are sent; amounts of methods already on the cart stay as they
        // are.
        processPayment(cart, toAdd, siteId, callback)
    }

    /** The icon of [method]'s card brand. */
    @JvmStatic
    @DrawableRes
    fun getCardIconRes(method: PaymentMethod?): Int = when (method?.getCardType(true)?.lowercase(Locale.US)) {
        "visa" -> R.drawable.ic_visa
        "mastercard" -> R.drawable.ic_mastercard
        "americanexpress", "amex" -> R.drawable.ic_american_express
        "discover" -> R.drawable.ic_discover
        else -> R.drawable.ic_card
    }

    /**
     * Hands back the resource's drawable as loaded; the brand overload mutates it before changing
     * it.
     */
    @JvmStatic
    fun getCardDrawable(@DrawableRes iconRes: Int, context: Context): Drawable? = AppCompatResources.getDrawable(context, iconRes)

    /** True when the purchase of [cart] is a contract (a cart holding a contract package). */
    @JvmStatic
    fun isContractPurchase(cart: Cart?): Boolean = isContractCart(cart)

    /*
     * The payment-selection screen's names for the helpers above, and what only it asks.
     */

    @JvmStatic
    fun hasContract(cart: Cart?): Boolean = isContractCart(cart)

    /** The contract package of [cart]; null when it holds no contract. */
    @JvmStatic
    fun getContractPackage(cart: Cart?): CartPackage? =
        cart?.packages.orEmpty().firstOrNull { it?.catalogPackage?.isContract == true }

    /**
     * These forward unchanged; their behaviour lives in the functions they call.
     */
    @JvmStatic
    fun findAccountCreditPaymentMethod(methods: Collection<PaymentMethod>?): PaymentMethod? = findAccountCredit(methods)

    @JvmStatic
    fun getGiftCardPayments(methods: Collection<PaymentMethod>?): List<PaymentMethod> = getGiftCards(methods)

    @JvmStatic
    fun getBalanceForType(methods: Collection<PaymentMethod>?, type: String): BigDecimal = getTotalBalance(methods, type)

    @JvmStatic
    fun getTotalForType(cart: Cart?, type: String, exclude: Boolean): BigDecimal = getAppliedAmount(cart, type, exclude)

    @JvmStatic
    fun toggleGiftCard(methods: List<PaymentMethod>?, state: AmountWrapper) = toggleGiftCards(methods, state)

    /** The client's preferred card among [methods]: the one [key] names, else the first unexpired. */
    @JvmStatic
    fun getPreferredCard(configuration: PaymentConfiguration?, methods: List<PaymentMethod>?, key: String?): PaymentMethod? =
        findStoredPaymentMethod(configuration, methods, key)

    /** What the methods of [type] among [payments] pay; with [exclude], what the methods of the other types pay. */
    @JvmStatic
    fun getAmountForType(payments: Map<PaymentMethod, BigDecimal>?, type: String, exclude: Boolean): BigDecimal =
        payments.orEmpty().filterKeys { (it.type == type) != exclude }
            .values.fold(BigDecimal.ZERO, BigDecimal::add)

    /**
     * The methods of [type] among [methods] that the site takes ([configuration]'s types; all of
     * them without one), other than [except].
     */
    @JvmStatic
    fun getPaymentMethodsOfType(configuration: PaymentConfiguration?, methods: List<PaymentMethod>?, type: String, except: PaymentMethod?): List<PaymentMethod> {
        // A null configuration counts as taking every type.
        val takes = configuration == null || configuration.paymentMethods.orEmpty().any { it?.type == type }
        // except is compared by equality, so any method equal to it is also left out.
        return if (!takes) emptyList() else filterByType(methods, type).filter { it != except }
    }

    /**
     * What the selection [state] lets checkout do: 1 a method was refused, 4 the total is not
     * covered, 6 a contract still needs its autopay card ([cartPackage] has none), 0 go on.
     */
    @JvmStatic
    fun getCheckoutStatus(state: AmountWrapper, cartPackage: CartPackage?, cart: Cart?): Int = when {
        // A refused method outranks an uncovered total, which outranks a missing autopay card.
        state.getFailedMethods().isNotEmpty() -> 1
        // Money left to pay blocks only when the cart total is positive, so a free cart passes
        // whatever remains.
        state.getRemaining().signum() > 0 && (cart?.totals?.total ?: BigDecimal.ZERO).signum() > 0 -> 4
        // A null cartPackage skips this check entirely.
        cartPackage != null && cartPackage.contractPaymentMethod == null -> 6
        else -> 0
    }

    /** Why the selection [state] cannot go on: the methods refused, else the amount not covered. */
    @JvmStatic
    fun getErrorMessage(context: Context, state: AmountWrapper): String =
        if (state.getFailedMethods().isEmpty() && state.getRemaining().signum() > 0)
            /**
             * Formats the uncovered amount in the site's currency: 12.5 remaining on an en-US site
             * reads $12.50.
             */
            context.getString(R.string.hco_payment_not_covered, getCurrencyFormat().format(state.getRemaining()))
        else getPaymentErrorMessage(context, state)

    /**
     * Whether [method] can be picked: 0 yes, 1 expired, 2 a card brand the site does not take,
     * 3 stored value without a balance.
     */
    @JvmStatic
    fun getPaymentMethodStatus(configuration: PaymentConfiguration?, method: PaymentMethod): Int {
        // Without a configuration or an accepted-brand list, no card is refused for its brand.
        val brands = configuration?.creditCardRules?.creditCardTypesAccepted
        return when {
            // Expiry is checked first, so an expired card of an unaccepted brand reports 1.
            method.isExpired -> 1
            // Brands compare ignoring case, so VISA matches Visa; a card with no brand passes this
            // check.
            method.isCreditCard && brands != null && method.cardType != null &&
                brands.none { it.equals(method.cardType, ignoreCase = true) } -> 2
            (method.isGiftCard || method.isAccount) && (method.balance ?: BigDecimal.ZERO).signum() <= 0 -> 3
            else -> 0
        }
    }

    /** Cards the site takes first, then by [Comparison.PRIORITY], unexpired before expired. */
    @JvmStatic
    fun getPaymentMethodComparator(configuration: PaymentConfiguration?): Comparator<PaymentMethod> =
        compareBy<PaymentMethod> { getPaymentMethodStatus(configuration, it) != 0 }.then(Comparison.PRIORITY)

    /** The brand of [method]'s card as the site names it ("Visa"), or null. */
    @JvmStatic
    fun getCardBrand(method: PaymentMethod?): String? = method?.cardType

    /**
     * The icon of card [brand]: faded when [disabled], at twice its size when [large] (the
     * accepted-cards list).
     */
    @JvmStatic
    fun getCardDrawable(brand: String?, context: Context, disabled: Boolean, large: Boolean): Drawable? {
        // A throwaway method carrying only the brand lets getCardIconRes choose the icon.
        val method = PaymentMethod().apply { type = PaymentMethod.TYPE_CREDIT_CARD; cardType = brand }
        // mutate keeps the alpha change off the drawable state that other users of the same
        // resource share.
        val icon = getCardDrawable(getCardIconRes(method), context)?.mutate() ?: return null
        if (disabled) icon.alpha = DISABLED_ALPHA
        if (!large) return icon
        // The single layer is sized to twice the icon's intrinsic size, so 32 by 20 becomes 64 by
        // 40 and the icon is stretched to fill it.
        return LayerDrawable(arrayOf(icon)).apply { setLayerSize(0, icon.intrinsicWidth * 2, icon.intrinsicHeight * 2) }
    }

    @JvmStatic
    fun getCardIcon(brand: String?, context: Context, disabled: Boolean, large: Boolean): Drawable? =
        getCardDrawable(brand, context, disabled, large)

    /** Whether exchange cards are listed with the cards a site takes (a remote flag). */
    @JvmStatic
    fun isExchangeEnabled(): Boolean =
        flags.get(KoinJavaComponent.get(FirebaseRemoteConfig::class.java), "android_enable_exchange_card").on

    /**
     * Alpha runs from 0 to 255, so disabled icons draw at about 39% opacity.
     */
    private const val DISABLED_ALPHA = 100

    /** Orders of payment methods. */
    object Comparison {
        /**
         * The order tenders pay a cart in: gift cards, then account credit (both stored value, used up
         * to their balance), then cards and other methods, which pay what is left.
         */
        @JvmField
        val PRIORITY: Comparator<PaymentMethod> = compareBy {
            // Lower sorts first. Cards and other methods all tie at 2, so a stable sort keeps
            // their input order. In getPaymentMethodComparator this applies after the status
            // split, where pickable methods (false) sort before the rest.
            when {
                it.isGiftCard -> 0
                it.isAccount -> 1
                else -> 2
            }
        }
    }
}
