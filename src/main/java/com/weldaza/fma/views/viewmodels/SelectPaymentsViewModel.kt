/*
 * Reconciles the payment choice made on a payment selection screen with the cart held by the
 * injected CartViewModel, then signals the screen to close once a change is sent. Callers store a
 * choice with setSelectedPaymentMethod or onPaymentMethodSelected and then call
 * refreshPaymentMethods, or call updatePaymentMethodsForType with a type string. The current cart
 * snapshot goes to a Connect or ConsPlat branch according to its CartResult subtype. Each branch
 * compares the chosen methods with those already on the cart and returns early if they match.
 * Otherwise it sends an add or replace request to the handler and sets completed to true, which
 * closeEvent exposes.
 */
package com.weldaza.fma.views.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsConstants
import app.analytics.cartAttributes
import app.analytics.trackFeatureBreadcrumb
import cartpayments.findSelectedPaymentMethod
import app.checkout.CartResult
import app.checkout.PaymentRequest
import app.checkout.ReplacePaymentsResult
import com.weldaza.fma.Application
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.util.POSCache
import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject
import paymentkeys.PaymentMethodKeys
import paymentlookup.PaymentMethodLookup
import tracking.AnalyticsEventName
import breadcrumbs.RegionParam

class SelectPaymentsViewModel : ViewModel() {
    /**
     * Shared with the checkout flow: its cartState supplies the snapshot that every entry point
     * reads, and its addPaymentMethod and setPaymentMethods receive the result.
     */
    private val checkoutHandler: CartViewModel by inject(CartViewModel::class.java)

    /**
     * Read only by refreshPaymentMethods. While it is null, the ConsPlat branch returns at once
     * and the Connect branch compares whatever posCache already has selected.
     */
    private var selectedPaymentMethod: PaymentMethod? = null

    private val userViewModel: UserViewModel by inject(UserViewModel::class.java)
    /**
     * zip pairs emissions one to one, so first() in the Connect helpers suspends until both
     * LiveData sources have emitted; each pair is (identity state, isSelected).
     */
    private val userFlow = userViewModel.userIdentityState().asFlow()
        .zip(userViewModel.isUserSelected().asFlow()) { userIdentityState, isSelected -> userIdentityState to isSelected }

    init {
        // Runs after userFlow is built, because Kotlin initializes properties and init blocks in
        // textual order.
        userViewModel.initialize()
    }

    /**
     * Starts false and is only ever set to true, by onTaskComplete; nothing here resets it.
     */
    private val mutableCompleted = MutableLiveData(false)
    val completed: LiveData<Boolean> = mutableCompleted

    /** The selection screen closes when this turns true (the cart took the payment methods). */
    val closeEvent: LiveData<Boolean> get() = completed

    /**
     * The screen was opened by the cart checkout (its cart lives in the cart repository): the
     * choice goes to the cart here, not back to the opener.
     */
    val isEmbeddedCheckout: Boolean
        get() = isCartRepositoryActive

    /**
     * True only when the cart state holds a result and the CART_REPOSITORY development flag is on;
     * if either is missing, it is false.
     */
    val isCartRepositoryActive: Boolean
        get() = (checkoutHandler.cartState.value?.first != null) &&
            DevelopmentFlags.CART_REPOSITORY.isEnabled

    /**
     * Read once at construction. When it is null, the Connect branch still compares but never
     * sends, so completed stays false.
     */
    private val siteId: Int? = Application.getInstance().getCredentialsManager().getCurrentSite().siteId?.toInt()

    /**
     * Tracks the payment method chosen for the given cart.
     */
    private fun trackPaymentSelection(
        cart: Cart,
        paymentMethod: PaymentMethod,
    ) {
        // Logged only on the Connect branch, just before a single method is sent; the replace-all
        // path is not tracked.
        trackFeatureBreadcrumb(
            name = AnalyticsConstants.EventLabel.selectPaymentMethod,
            feature = AnalyticsConstants.EventName.cartCheckout,
            region = RegionParam.from(""),
            screen = AnalyticsConstants.ScreenViews.cart.screen,
            action = AnalyticsConstants.ActionName.select,
            status = AnalyticsEventName.eventLabel,
            additionalAttributes = cartAttributes(
                cart = cart,
                studioId = siteId,
            ).toMutableMap().apply {
                // The attributes are copied into a mutable map so the chosen method's name can be
                // added.
                put(AnalyticsConstants.ParamKey.paymentMethod, paymentMethod.name)
            },
        )
    }

    /**
     * Sends the provided payment method to the checkout handler, then runs [onComplete].
     */
    private fun dispatchPaymentMethod(
        paymentMethodToUse: PaymentMethod,
        onComplete: () -> Unit,
    ) {
        // Wraps the method in the ConsPlat-converted request. onComplete runs as soon as this call
        // returns, without waiting for any result from the handler.
        checkoutHandler.addPaymentMethod(
            PaymentRequest.ConsPlatConvertedPaymentMethod(paymentMethodToUse),
        )

        onComplete()
    }

    /**
     * Alternate payments are keyed by their type and all others by uniqueIdentifier, so both sides
     * of a comparison must use this same rule.
     */
    private fun getPaymentMethodKey(pm: PaymentMethod?): String? =
        if (pm == null) {
            null
        } else if (pm.isAlternatePayment) {
            pm.type
        } else {
            pm.uniqueIdentifier
        }

    /**
     * Only stores the choice; nothing is sent until refreshPaymentMethods runs.
     */
    fun setSelectedPaymentMethod(paymentMethod: PaymentMethod?) {
        selectedPaymentMethod = paymentMethod
    }

    fun onPaymentMethodSelected(paymentMethod: PaymentMethod?) = setSelectedPaymentMethod(paymentMethod)

    /** The selection is confirmed: the cart gets the payment methods picked. */
    fun onPaymentsConfirmed(posCache: POSCache) = refreshPaymentMethods(posCache)

    /** An alternate payment of [paymentMethodType] is picked: the cart gets it. */
    fun onAlternatePaymentSelected(posCache: POSCache, paymentMethodType: String) =
        updatePaymentMethodsForType(posCache, paymentMethodType)

    /**
     * Connect only: sends the payment method together with the current user id, once the user
     * flow has emitted.
     */
    private fun replaceConnectPaymentMethod(
        safeSiteId: Int,
        paymentMethodToUse: PaymentMethod,
        onComplete: () -> Unit,
    ) {
        // The coroutine belongs to viewModelScope, so it is cancelled if the ViewModel is cleared
        // before userFlow emits, and then onComplete never runs.
        viewModelScope.launch {
            userFlow.first().let {
                // The id is null when the identity state or its userId is missing; the request is
                // still sent, with a null user.
                val userIdValue = it.first?.userId?.value
                checkoutHandler.addPaymentMethod(
                    PaymentRequest.ConnectPaymentMethod(
                        siteId = safeSiteId,
                        userId = userIdValue,
                        paymentMethod = paymentMethodToUse,
                    ),
                )
                onComplete()
            }
        }
    }

    /**
     * Connect only: replaces the cart payments with the consumption mapping of [posCache]
     * for the current user.
     */
    private fun replaceConnectPayments(
        safeSiteId: Int,
        posCache: POSCache,
        onComplete: () -> Unit,
    ) {
        viewModelScope.launch {
            userFlow.first().let {
                val userIdValue = it.first?.userId?.value
                // Sends the whole consumption mapping, already changed by select in the caller,
                // rather than one method.
                val map = posCache.consumptionMap.mapping
                checkoutHandler.setPaymentMethods(
                    ReplacePaymentsResult.ConnectReplacePayments(
                        siteId = safeSiteId,
                        userId = userIdValue,
                        paymentMethodsConsumption = map,
                    ),
                )
                onComplete()
            }
        }
    }

    /**
     * Compares the payments on the Connect cart with the ones selected in [posCache]. Skips work
     * if nothing changed. With a single selected method, or when an alternate payment is selected,
     * that one method is sent; otherwise all payments are replaced.
     */
    private fun updatePaymentMethodsIfChangedConnect(
        posCache: POSCache,
        cart: Cart,
        paymentMethodType: String?,
        paymentMethod: PaymentMethod?,
    ) {
        // A null payments list skips everything below, including the select on posCache.
        val updatePayMethods = cart.payments?.map { it.paymentMethod }
        updatePayMethods?.let { pp ->
            val amountwrap = posCache.consumptionMap

            // An explicit method takes precedence over a type; with neither, posCache's current
            // selection is compared as it stands. select changes posCache's consumption map, and
            // that change stays even if nothing is sent afterwards.
            when {
                paymentMethod != null -> amountwrap.select(paymentMethod)
                paymentMethodType != null -> amountwrap.select(
                    PaymentMethodLookup.findByType(
                        paymentMethodType, posCache,
                    ),
                )
            }

            val myPayMethods = amountwrap.selectedPaymentMethods

            // The lists count as the same when the counts match and each cart payment matches some
            // selected method: cards, accounts and alternate payments by equality, gift cards by
            // externalId, all others by token. Example: cart [card A] and selection [card A, gift
            // card G] have sizes 1 and 2, so they differ.
            val isSame = (pp.size == myPayMethods.size) &&
                pp.all { p ->
                    myPayMethods.any { mp ->
                        if (mp.isCreditCard || mp.isAccount || mp.isAlternatePayment) {
                            mp == p
                        } else if (mp.isGiftCard) {
                            mp.externalId == p.externalId
                        } else {
                            mp.token == p.token
                        }
                    }
                }

            // Two empty lists also count as the same, because all() is true for an empty list.
            if (isSame) return

            siteId?.let { safeSiteId ->
                if (myPayMethods.isNotEmpty()) {
                    if (myPayMethods.size == 1 ||
                        myPayMethods.any { it.isAlternatePayment }
                    ) {
                        // An alternate payment takes priority. A selection of [card A, alternate
                        // P] sends only P, while [card A, gift card G] falls through to the
                        // replace-all branch.
                        val methodToEmit =
                            myPayMethods.firstOrNull { it.isAlternatePayment }
                                ?: myPayMethods.first()
                        trackPaymentSelection(cart, methodToEmit)
                        // The handler's service type, not the cart result subtype, decides which
                        // request shape is sent here.
                        if (checkoutHandler.serviceType == CartServiceType.CONS_PLAT) {
                            dispatchPaymentMethod(methodToEmit, ::onTaskComplete)
                        } else {
                            replaceConnectPaymentMethod(safeSiteId, methodToEmit, ::onTaskComplete)
                        }
                    } else {
                        replaceConnectPayments(safeSiteId, posCache, ::onTaskComplete)
                    }
                }
            }
        }
    }

    private fun updatePaymentMethodsIfChangedConsPlat(
        posCache: POSCache,
        cart: CartV2,
        paymentMethodType: String?,
    ) {
        // Looks the method up by its type; if nothing is found, nothing is sent below.
        val paymentMethod =
            paymentMethodType?.let { PaymentMethodLookup.findByType(it, posCache) }

        // Cart payments whose method cannot be resolved are left out of the key list.
        val cartPaymentKeys = cart.selectedPaymentMethods.mapNotNull { payment ->
            findSelectedPaymentMethod(cart, payment)?.let(PaymentMethodKeys::clientKey)
        }
        val selectedPaymentKey = paymentMethod?.let(::getPaymentMethodKey).orEmpty()

        // If the method is already on the cart, no request is made and completed stays false.
        if (selectedPaymentKey in cartPaymentKeys) return

        paymentMethod?.let {
            dispatchPaymentMethod(it, ::onTaskComplete)
        }
    }

    private fun updatePaymentMethodsIfChangedConsPlat(
        cart: CartV2,
        paymentMethod: PaymentMethod?,
    ) {
        paymentMethod ?: return
        // Uses PaymentMethodKeys.cartKey rather than getPaymentMethodKey; a null key stops the
        // update.
        val selectedPaymentKey = PaymentMethodKeys.cartKey(cart, paymentMethod) ?: return
        val cartPaymentKeys = cart.selectedPaymentMethods.mapNotNull { payment ->
            findSelectedPaymentMethod(cart, payment)?.let(PaymentMethodKeys::clientKey)
        }

        if (selectedPaymentKey in cartPaymentKeys) return

        dispatchPaymentMethod(paymentMethod, ::onTaskComplete)
    }

    private fun onTaskComplete() {
        // LiveData's value setter must run on the main thread, and viewModelScope runs its
        // coroutines on the main dispatcher.
        mutableCompleted.value = true
    }

    /**
     * Entry point: re-run the reconciliation using the currently selected payment method.
     */
    fun refreshPaymentMethods(posCache: POSCache) {
        // Reads the latest snapshot once. Any other result type, or an empty state, does nothing.
        when (val snapshot = checkoutHandler.cartState.value?.first) {
            is CartResult.ConnectCartResponse -> {
                updatePaymentMethodsIfChangedConnect(
                    posCache = posCache,
                    cart = snapshot.cart,
                    paymentMethodType = null,
                    paymentMethod = selectedPaymentMethod,
                )
            }
            is CartResult.ConsPlatCartResponse -> {
                updatePaymentMethodsIfChangedConsPlat(
                    cart = snapshot.cart,
                    paymentMethod = selectedPaymentMethod,
                )
            }
            else -> Unit
        }
    }

    /**
     * Entry point: re-run the reconciliation but looking up the payment method by
     * its `type` string instead of using the selected one.
     */
    fun updatePaymentMethodsForType(
        posCache: POSCache,
        paymentMethodType: String,
    ) {
        (checkoutHandler.cartState.value?.first as? CartResult.ConnectCartResponse)
            ?.cart
            ?.let {
                // Each cast reads cartState again, so only the branch that matches the snapshot's
                // subtype runs.
                updatePaymentMethodsIfChangedConnect(
                    posCache = posCache,
                    cart = it,
                    paymentMethodType = paymentMethodType,
                    paymentMethod = null,
                )
            }

        (checkoutHandler.cartState.value?.first as? CartResult.ConsPlatCartResponse)
            ?.cart
            ?.let {
                // ConsPlat carts receive only the type here; selectedPaymentMethod is not
                // consulted.
                updatePaymentMethodsIfChangedConsPlat(
                    posCache = posCache,
                    cart = it,
                    paymentMethodType = paymentMethodType,
                )
            }
    }
}
