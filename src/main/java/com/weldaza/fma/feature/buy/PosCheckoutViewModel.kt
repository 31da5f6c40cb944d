/*
 * Remembers the last loaded cart to know the buyer, sends cart and FTC analytics, and starts or
 * cancels payments through SalesApi. Payment results come back through callbacks: failures and
 * incomplete data go to loadErrors, a usable payment intent to stripeConfiguration, and both are
 * posted so the callbacks may run on any thread. Most calls need the site id from the credentials
 * manager and fail or do nothing without it. Until clearCheckout runs, user keeps answering from
 * the stored cart.
 */
package com.weldaza.fma.feature.buy

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.payments.ServiceFee
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.POSPaymentUtils
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus
import com.weldaza.fma.model.payment.StripeConfiguration
import com.weldaza.fma.util.POSCache
import credentials.CredentialsManager
import kotlinx.coroutines.launch
import logging.Logger
import sales.SalesApi
import java.math.BigDecimal
import java.util.Locale

/**
 * The point-of-sale checkout's state beyond the presenter: the buyer, the payment flows started
 * through the payment provider (their configuration is posted to [stripeConfiguration]), a
 * discounted contract's confirmation, the FTC audit of contract purchases, and the cart analytics.
 */
class PosCheckoutViewModel(
    private val credentialsManager: CredentialsManager,
    private val ftcScreenshotManager: FTCContractScreenshotManager,
) : ViewModel() {

    private val mutableLoadErrors = SingleLiveEvent<Unit>()

    /** A call the screen waits on failed. */
    val loadErrors: LiveData<Unit> = mutableLoadErrors

    private val mutableStripeConfiguration = SingleLiveEvent<StripeConfiguration>()

    /** How the provider takes the payment just started. */
    val stripeConfiguration: LiveData<StripeConfiguration> = mutableStripeConfiguration

    /**
     * Set only by trackCartLoaded and cleared by clearCheckout; the other tracking calls read it
     * only through user.
     */
    private var cart: Cart? = null

    /** The buyer: the loaded cart's end user, else the signed-in client. */
    val user: Cart.User
        get() = cart?.endUser?.user ?: Cart.User().apply { id = credentialsManager.getClientUniqueId()?.toInt() }

    /**
     * Read anew on each use, so a site switch takes effect without recreating the model.
     */
    private val siteId: Int? get() = credentialsManager.getCurrentSiteId()

    fun trackCartLoaded(cart: Cart?, region: String?, success: Boolean) {
        // A null cart, such as a failed load, keeps the previously stored cart, so user still
        // names its buyer.
        if (cart != null) this.cart = cart
        // A null region is sent as an empty string, as in the other tracking calls.
        app.analytics.trackCart("Cart", region.orEmpty(), if (success) "loaded" else "failed", user.id, cart, locale(), null)
    }

    fun trackCartView(cart: Cart?, region: String?) =
        app.analytics.trackCart("Cart", region.orEmpty(), "viewed", user.id, cart, locale(), null)

    fun trackCheckoutClicked(cart: Cart?, region: String?) =
        app.analytics.trackCart("Cart", region.orEmpty(), "checkout-clicked", user.id, cart, locale(), null)

    /**
     * The region is always empty here and the cart comes from the POS cache; a type "card", for
     * example, is reported as "payment-method-card".
     */
    fun trackPaymentMethodType(posCache: POSCache, paymentMethodType: String) =
        app.analytics.trackCart("Cart", "", "payment-method-$paymentMethodType", user.id, posCache.cart, locale(), null)

    /**
     * Only the number of payment methods is reported, so two methods give "payments-2" and the
     * amounts are not sent.
     */
    fun trackCartPayments(cart: Cart?, payments: Map<PaymentMethod, BigDecimal>, region: String?) =
        app.analytics.trackCart("Cart", region.orEmpty(), "payments-${payments.size}", user.id, cart, locale(), null)

    /** Logs what is wrong with [cart] (e.g. fees with the fee logic off, a negative total). */
    fun logCartError(cart: Cart, region: String?, locale: Locale?, errorType: BreadCrumbErrorTypes) =
        app.analytics.trackCartEvent("Cart", region.orEmpty(), "error", user.id, cart, locale, errorType.value)

    /** The fees that carry tax, then those that do not. */
    fun splitServiceFees(fees: List<ServiceFee>): Pair<List<ServiceFee>, List<ServiceFee>> =
        fees.partition { (it.taxes ?: BigDecimal.ZERO).signum() > 0 }

    /** Forgets the finished checkout's cart. */
    fun clearCheckout() {
        cart = null
    }

    /**
     * The merchant country falls back to the device locale's country when the location settings or
     * their country are missing, and the merchant name is the app's installed label.
     */
    fun getGooglePayConfig(context: Context): GooglePayLauncher.Config = GooglePayLauncher.Config(
        environment = GooglePayEnvironment.Production,
        merchantCountryCode = credentialsManager.getLocationSettings()?.country ?: Locale.getDefault().country,
        merchantName = context.applicationInfo.loadLabel(context.packageManager).toString(),
    )

    /**
     * Pays [cart] through the provider with the method of type [paymentMethodType]: a payment intent
     * is made for the cart and its page is opened through [stripeConfiguration].
     */
    fun startPaymentFlow(activity: Activity, userId: String?, paymentMethodType: String?, cart: Cart?, userViewModel: UserViewModel) {
        // Copied to a local so the null check and the request see the same value.
        val site = siteId
        // Any missing input is reported through loadErrors and no request is made.
        if (site == null || cart == null || paymentMethodType == null) {
            mutableLoadErrors.postValue(Unit)
            return
        }
        // The first lambda gets the created intent and the second any request failure; either way
        // exactly one event is posted.
        SalesApi.createPaymentIntent(site, userId, paymentMethodType, { intent ->
            val id = intent?.id
            val secret = intent?.clientSecret
            val key = intent?.publishableKey
            // An intent lacking its id, client secret or publishable key cannot open the payment
            // page, so it counts as a load error.
            if (id == null || secret == null || key == null) {
                mutableLoadErrors.postValue(Unit)
            } else {
                mutableStripeConfiguration.postValue(StripeConfiguration.WebPayConfiguration(secret, key, id))
            }
        }, { mutableLoadErrors.postValue(Unit) })
    }

    /** Cancels the unpaid payment intent [paymentIntentId]. */
    fun cancelPaymentIntent(paymentIntentId: String) {
        // Without a site id nothing is sent; a failed cancel is only logged.
        val site = siteId ?: return
        SalesApi.cancelPaymentIntent(site, null, paymentIntentId, null, { Logger.error(it) })
    }

    /**
     * A discounted contract was confirmed: its card pays what is due, and [onResult] hears whether
     * the cart took the payment.
     */
    fun confirmDiscountedCart(cart: Cart, userId: String?, onResult: (Boolean) -> Unit) {
        // With no site id the payment is reported as not taken.
        val site = siteId ?: run {
            onResult(false)
            return
        }
        val card = POSPaymentUtils.getCartPackage(cart)?.contractPaymentMethod
        // A package with no contract payment method has nothing to pay here, so the result is
        // success and no request is made.
        if (card == null) {
            onResult(true)
            return
        }
        // The total is clamped at zero: a total of -5.00 or a missing total sends 0, and a total
        // of 12.50 sends 12.50.
        val due = (cart.totals?.total ?: BigDecimal.ZERO).max(BigDecimal.ZERO)
        // onResult runs from the request's callbacks, true on success and false on failure.
        SalesApi.addPaymentItem(site, userId, card, { onResult(true) }, { onResult(false) }, due)
    }

    /** Confirms the contract screenshot upload now that the order exists. */
    fun confirmContractUpload(siteId: String, contractId: Int, userId: Int?, cartId: String?, orderId: Long?) {
        // Without the user, cart or order id the upload is not confirmed and nothing is logged.
        if (userId == null || cartId == null || orderId == null) return
        viewModelScope.launch {
            // The ids are sent as strings; a failure is logged and does not reach the caller.
            runCatching { ftcScreenshotManager.confirmUpload(siteId, contractId.toString(), userId.toString(), cartId, orderId.toString()) }
                .onFailure { Logger.error(it) }
        }
    }

    /**
     * The status name is lowercased with Locale.US so the value is the same whatever the device
     * language; null ids and a null error message are passed on as they are.
     */
    fun logFtcBreadcrumb(status: FTCBreadCrumbStatus, userId: Int?, cartId: String?, contractId: Int, siteId: String?, error: Exception?) =
        app.analytics.trackFeature(
            "FTC contract screenshot", null, "ftc-audit", "screenshot", status.name.lowercase(Locale.US),
            mapOf(
                tracking.AnalyticsParam.Key("clientId") to userId,
                tracking.AnalyticsParam.Key("cartId") to cartId,
                tracking.AnalyticsParam.Key("contractId") to contractId,
                tracking.AnalyticsParam.Key("siteId") to siteId,
                tracking.AnalyticsParam.ErrorMessage to error?.message,
            ),
        )

    /**
     * The stored locale name uses underscores, as in "en_US", but forLanguageTag reads hyphens, so
     * it becomes "en-US"; with no stored name the result is null.
     */
    private fun locale(): Locale? = credentialsManager.getLocaleName()?.let { Locale.forLanguageTag(it.replace('_', '-')) }
}
