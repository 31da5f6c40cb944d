/*
 * Drives a checkout screen. It watches cart results from an injected cart service and turns each
 * one into per-section UI state held in eight MutableStateFlows, which are merged into one shared
 * view-state flow. One-off outcomes such as dismiss, errors and authentication redirects go out on
 * a separate event flow. A domain interactor, a view-data mapper and an analytics tracker are
 * swapped as a set, depending on whether the cart service is Connect or ConsPlat. At construction
 * it wires the third-party payment handler, picks a mapper and starts observing cart state. Each
 * emitted connect user id reloads the payment configuration and initializes the cart. Cart
 * initialization reads the values that initialize() stores, so a load only sees them if it runs
 * after that call. onCleared() must remove the forever-observer.
 */
package com.weldaza.fma.views.viewmodels

import app.analytics.AnalyticsConstants.ScreenId
import app.analytics.trackTimedMetric
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import cartpayments.primaryPaymentMethod
import checkout.CartSummaryProviderImpl
import checkout.CheckoutItemMapper
import checkout.ConnectCartSummary
import checkout.PaymentItem
import app.checkout.ErrorType.GiftCardError
import app.checkout.CartInitialization
import app.checkout.CartRequest
import app.checkout.CartResult as CartResponseType
import app.checkout.CartResult.CartResultBase
import app.checkout.CartServiceAction
import app.checkout.AppointmentSummaryItems as CheckoutViewStateItem
import app.checkout.AppointmentSummaryItems.AccountCredit
import app.checkout.AppointmentSummaryItems.CartTotal
import app.checkout.AppointmentSummaryItems.CheckoutItem
import app.checkout.AppointmentSummaryItems.CheckoutItemTitle
import app.checkout.AppointmentSummaryItems.CheckoutSummary
import app.checkout.AppointmentSummaryItems.LineItems
import app.checkout.AppointmentSummaryItems.OrderTotal
import app.checkout.AppointmentSummaryItems.PaymentDetails
import app.checkout.AppointmentSummaryItems.CartEntry as PaymentViewState
import app.checkout.AppointmentSummaryItems.PriceBreakdown
import app.checkout.AppointmentSummaryItems.ProfileInfo
import app.checkout.PaymentMethodAction as PaymentMethodResult
import app.checkout.PromoCodeRequest
import app.checkout.asCartV2
import com.weldaza.fma.Application
import com.weldaza.fma.R
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.isZeroOrNegative
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.feature.checkout.interfaces.AnalyticsCheckoutTracker
import com.weldaza.fma.feature.checkout.interfaces.CartDomainInteractor
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.CheckoutPaymentHandler
import com.weldaza.fma.feature.checkout.interfaces.CheckoutTracker
import com.weldaza.fma.feature.checkout.interfaces.ConsplatCartDomainInteractor
import com.weldaza.fma.feature.checkout.interfaces.NoOpCheckoutTracker
import com.weldaza.fma.feature.checkout.thirdparty.CustomerDetails
import com.weldaza.fma.feature.checkout.thirdparty.PaymentConfig
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyPaymentHandler
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.util.POSCache
import com.weldaza.fma.views.POSSelectPaymentsActivity
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItem
import com.mindbodyonline.android.api.sales.model.pos.packages.CatalogPackage
import com.mindbodyonline.connect.utils.POSPaymentUtils
import util.safeLet
import apiresult.ApiFailure
import app.checkout.ErrorType
import com.mindbodyonline.android.api.sales.model.pos.ITemplatedItem
import json.JsonUtils
import java.math.BigDecimal
import java.text.NumberFormat
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import logging.Logger
import metrics.CheckoutMetrics
import org.koin.java.KoinJavaComponent
import salesapi.ReviewApi
import tracking.AnalyticsEventName

/**
 * Site settings, the selected-user lookup and the third-party payment handler come in through the
 * constructor. The cart service and the user view model are resolved lazily from Koin.
 */
class CheckoutViewModel(
    private val getSiteSettings: GetSiteSettings,
    private val getSelectedConnectUserId: GetSelectedConnectUserId,
    private val thirdPartyPaymentHandler: ThirdPartyPaymentHandler,
) : ViewModel() {

    /**
     * Each screen section has its own StateFlow, so a new value replaces only that section. A
     * value equal to the current one is not emitted again.
     */
    private val summaryState = MutableStateFlow<LineItems>(LineItems())
    private val giftCardState = MutableStateFlow<CartTotal>(CartTotal())
    private val accountPaymentState = MutableStateFlow<AccountCredit>(AccountCredit())
    /**
     * The payment section starts out with split tender supported, until a cart response or the
     * fallback branches in updatePaymentMethods replace it.
     */
    private val cartPaymentState = MutableStateFlow<PaymentDetails>(PaymentDetails(supportsSplitTender = true))
    private val totalsState = MutableStateFlow<OrderTotal>(OrderTotal())
    private val headerState = MutableStateFlow<CheckoutSummary>(CheckoutSummary())
    private val userIdentityUiState = MutableStateFlow<ProfileInfo>(ProfileInfo())
    /**
     * This holds either the mapper's price breakdown for the latest cart, or a Selected value
     * pushed by the third-party handler when the user picks a payment type.
     */
    private val checkoutUiState = MutableStateFlow<PriceBreakdown>(PriceBreakdown.Empty())

    /**
     * When the first subscriber arrives, merging StateFlows delivers the current value of all
     * eight sections. With replay 0, a later concurrent subscriber only sees subsequent changes.
     * Once every subscriber leaves, WhileSubscribed stops the upstream, and the next subscriber
     * again gets every current value.
     */
    val viewStateFlow: SharedFlow<CheckoutViewStateItem> = merge(
        summaryState,
        giftCardState,
        accountPaymentState,
        cartPaymentState,
        totalsState,
        headerState,
        userIdentityUiState,
        checkoutUiState,
    ).shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        replay = 0,
    )

    /**
     * Exposes only the payment section, shared on the same terms as viewStateFlow.
     */
    val cartPaymentFlow: SharedFlow<PaymentDetails> = cartPaymentState.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        replay = 0,
    )

    /**
     * Starts true, so the screen shows progress until a cart update reports it is no longer
     * processing or the configuration load fails.
     */
    private val processingState = MutableStateFlow(true)

    val processing: StateFlow<Boolean> = processingState.asStateFlow()

    /**
     * With no replay and no buffer, emit suspends until every current collector takes the event.
     * An event emitted while nobody collects is dropped.
     */
    private val mutableEvents = MutableSharedFlow<CheckoutEvent>()
    val events: SharedFlow<CheckoutEvent> = mutableEvents.asSharedFlow()

    private val cartServiceProvider: CartViewModel by KoinJavaComponent.inject(
        CartViewModel::class.java,
    )

    /**
     * This is the latest cart result that was a CartResultBase. Breadcrumbs, checkout and the
     * display name read it, and a later non-base result leaves it as it was.
     */
    private var lastCartResponse: CartResultBase? = null
    /**
     * Used together with lastPaymentMethodMissing by notifyPaymentMethodSelected, to skip
     * breadcrumbs for an unchanged payment method. Both are written only by
     * rememberSelectedPaymentMethod.
     */
    private var lastPaymentMethod: PaymentMethod? = null
    private var lastPaymentMethodMissing = false

    /**
     * While this job is active, a second Dismiss click does not start another checkout.
     */
    private var activeCheckoutJob: Job? = null
    /**
     * Read once from the application singleton at construction. When siteId is null, the site
     * load, promo codes and add-card handling are all skipped.
     */
    private val locationSettings = Application.getInstance().getSettings().getLocation()
    private val siteId = locationSettings.siteId?.toInt()
    private val userViewModel: UserViewModel by KoinJavaComponent.inject(
        UserViewModel::class.java,
    )
    /**
     * Stays null until the configuration load succeeds. Until then, totals are built as
     * tax-exclusive and new payment methods are not stored in it.
     */
    var paymentConfiguration: PaymentConfiguration? = null
        private set
    private var userIdentityState: UserIdentityState? = null

    private var checkoutArgs: CheckoutDetails? = null
    private var catalogItem: CatalogItem? = null
    private var catalogPackage: CatalogPackage? = null
    private var localeTag: String? = null
    private var locationIdText: String? = null

    /**
     * Must be set before any cart update or initialize() reads it. The create functions set it
     * only for the CONNECT and CONS_PLAT service types.
     */
    private lateinit var viewDataFactory: CheckoutItemMapper
    /**
     * Starts as the Connect handler, and is replaced when the cart service type changes or the
     * ConsPlat switch in initializePaymentConfigurationAndCart runs.
     */
    private var checkoutDomain: CartDomainInteractor = CheckoutPaymentHandler()
    /**
     * Stays null until recreateCheckoutComponents or refreshCheckoutView builds one. Every
     * breadcrumb call is skipped while it is null.
     */
    private var checkoutView: CheckoutTracker? = null

    /**
     * Guards ensureCheckoutViewInitialized, so the cart-view breadcrumb is sent once per view
     * model.
     */
    private var initialized = false

    /**
     * A mirror of the three sections, used by updateSupportedStates to compare isSupported.
     * Entries are only ever replaced by the same type, so indexOfFirst always finds each one.
     */
    private val paymentViewStates = mutableListOf<PaymentViewState>(
        LineItems(),
        CartTotal(),
        AccountCredit(),
    )

    /**
     * The pair carries the cart result and a flag. A true flag means the cart service is still
     * processing.
     */
    private val cartObserver = Observer<Pair<CartResponseType?, Boolean>> { handleCartAndStatusUpdate(it) }

    /**
     * The mediator from ignoreFirst is kept so the observer can be removed from it later.
     */
    private val cartStateUpdates = cartServiceProvider.cartState.ignoreFirst()

    /**
     * zip pairs the two LiveData streams one to one, so a new pair appears only after both have
     * emitted again. For example, two identity changes with a single load signal yield only one
     * pair until loading emits once more.
     */
    private val userFlow = userViewModel.selectedUserIdentity.asFlow()
        .zip(userViewModel.userLoaded.asFlow()) { userIdentity, isLoaded -> userIdentity to isLoaded }

    val currencyFormatter: NumberFormat = POSPaymentUtils.createCurrencyFormatter()

    /**
     * The handler is configured first so its callbacks exist, and the mapper is created before
     * observing so that cart updates can use it. observeForever is not tied to a lifecycle, which
     * is why onCleared removes it.
     */
    init {
        configureAPMs()
        ensureViewDataFactory()
        cartStateUpdates.observeForever(cartObserver)

        // The locale is read once. Every later connect user id emission runs the whole site load
        // again, and the collect keeps running until viewModelScope is cancelled.
        viewModelScope.launch {
            localeTag = getSiteSettings().localeCode
            getSelectedConnectUserId.observe().collect { connectUserId ->
                locationIdText = connectUserId?.value
                initializeForSite()
            }
        }
    }

    /**
     * A Connect response feeds payments from the cart's payment list, while a ConsPlat response
     * feeds them from its V2 cart. Both also rebuild totals, summary and price breakdown. An Error
     * changes no section, and any other result type is only logged.
     */
    private fun updateCartDependentFlows(cartResponse: CartResponseType) {
        when (cartResponse) {
            is CartResponseType.ConnectCartResponse -> {
                updatePaymentMethods(cartResponse.cart.payments.toList())
                updateTotalsState(cartResponse)
                updateSummaryState(cartResponse)
                checkoutUiState.value = viewDataFactory.createPriceBreakdown(cartResponse)
            }

            is CartResponseType.ConsPlatCartResponse -> {
                updateTotalsState(cartResponse)
                updateSummaryState(cartResponse)
                updateFromConsPlatCart(cartResponse)
                checkoutUiState.value = viewDataFactory.createPriceBreakdown(cartResponse)
            }

            is CartResponseType.Error -> Unit

            else -> {
                Logger.tag("CheckoutViewModel")
                    .d("CartResponseType not handled in updateCartDependentFlows: %s", cartResponse)
            }
        }
    }

    /**
     * shouldHideInput is true when the domain has no payment method. It becomes the isSupported
     * flag of the summary, gift card and account sections at the end of this method.
     */
    private fun updatePaymentMethods(availablePaymentMethodsTemp: List<CartPaymentItem>) {
        val shouldHideInput = !checkoutDomain.hasPaymentMethod()

        // The first list holds items whose method exists and is not a gift card. The second holds
        // gift cards plus items with no method, which the next line drops.
        val (cardPayments, giftCardPayments) = availablePaymentMethodsTemp.partition {
            it.paymentMethod != null && !it.paymentMethod.isGiftCard
        }
        val filteredGiftCardPayments = giftCardPayments.filter { it.paymentMethod != null }

        // Gift card consumption amounts are summed, with a null amount counted as zero. For
        // example, 10.00 and 5.50 give 15.50.
        var totalGiftCards: BigDecimal? = BigDecimal.valueOf(0)

        filteredGiftCardPayments.forEach { item ->
            totalGiftCards = totalGiftCards?.add(item.consumption.amount ?: BigDecimal.ZERO)
        }
        // With no gift cards the sum stays BigDecimal.ZERO and is dropped here, so giftCardState
        // keeps its previous value.
        totalGiftCards = totalGiftCards?.takeUnless { it == BigDecimal.ZERO }

        totalGiftCards?.let {
            giftCardState.value = CartTotal(
                total = currencyFormatter.format(it),
                isSelectedPaymentMethod = false,
                isSupported = shouldHideInput,
            )
        }

        val filteredCardPayments = cardPayments.filter { it.paymentMethod != null }

        // A credit card or alternate payment replaces the payment section through the mapper, so
        // when there are several, the last one wins. An account item replaces the account section
        // with its consumed amount. Other items are ignored.
        filteredCardPayments.forEach { paymentView ->
            when {
                paymentView.paymentMethod.isCreditCard || paymentView.paymentMethod.isAlternatePayment -> {
                    cartPaymentState.value =
                        viewDataFactory.createPaymentDetails(
                            PaymentItem.ConnectPaymentItem(paymentView),
                        )
                }

                paymentView.paymentMethod.isAccount -> {
                    accountPaymentState.value = AccountCredit(
                        accountCreditId = paymentView.paymentMethod.paymentMethodTypeId.toString(),
                        total = currencyFormatter.format(paymentView.consumption.amount),
                        isSelectedPaymentMethod = false,
                        isSupported = shouldHideInput,
                    )
                }
            }
        }

        // When the domain reports no card payment, the payment section is rebuilt. Without a
        // credit card payment as well, it is supported only if a gift card can cover the cart.
        // Otherwise it is shown as unsupported.
        if (!checkoutDomain.hasCardPayment()) {
            if (!checkoutDomain.hasCreditCardPayment()) {
                cartPaymentState.value =
                    PaymentDetails(
                        supportsSplitTender = checkoutDomain.canCoverWithGiftCard(),
                        isSupported = checkoutDomain.canCoverWithGiftCard(),
                    )
            } else {
                cartPaymentState.value =
                    PaymentDetails(isSupported = false)
            }
        }

        if (checkoutDomain.isEditable) {
            selectDefaultPaymentMethods()
        }

        // The account row is kept only when it is not empty and an empty cart is not allowed. It
        // is then marked selected with the available account balance and written to both the
        // mirror and the flow.
        var accountPaymentItem: AccountCredit? = accountPaymentState.value.takeUnless { it.isEmpty }
        accountPaymentItem = accountPaymentItem?.takeUnless { checkoutDomain.isCartEmptyAllowed }
        accountPaymentItem = accountPaymentItem?.copy(
            total = formatAvailableAmount("Account"),
            isSelectedPaymentMethod = true,
        )

        val accountIndex =
            paymentViewStates.indexOfFirst { viewState -> viewState is AccountCredit }
        accountPaymentItem?.let {
            paymentViewStates[accountIndex] = it
            accountPaymentState.value = it
        }

        // The gift card row is kept only when it is not empty and the domain has no cart items. It
        // then shows the available gift card balance as selected.
        var giftcardPayment: CartTotal? = giftCardState.value.takeUnless { it.isEmpty }
        giftcardPayment = giftcardPayment?.takeUnless { checkoutDomain.hasCartItems }
        giftcardPayment = giftcardPayment?.copy(
            total = formatAvailableAmount("GiftCard"),
            isSelectedPaymentMethod = true,
        )
        val giftCardIndex = paymentViewStates.indexOfFirst { viewState -> viewState is CartTotal }

        giftcardPayment?.let {
            paymentViewStates[giftCardIndex] = it
            giftCardState.value = it
        }

        // Runs last, so the rows selected above also receive the shared isSupported flag.
        updateSupportedStates(shouldHideInput)
    }

    /**
     * Populate the gift card section of the UI.
     *
     * The expected output will be a field displaying the remaining balance of the gift card.
     */
    private fun applyGiftCard() {
        // When a gift card can cover the cart, the gift card row shows its balance as selected. A
        // balance equal to BigDecimal.ZERO shows no total. The balance is applied to the domain in
        // every case.
        if (checkoutDomain.canCoverWithGiftCard()) {
            val balance = checkoutDomain.getBalanceByType("GiftCard")
            giftCardState.update {
                CartTotal(
                    total = balance.takeUnless { it == BigDecimal.ZERO }?.let(currencyFormatter::format),
                    isSelectedPaymentMethod = true,
                )
            }
        }
        checkoutDomain.applyGiftCardBalance()
    }

    /**
     * Populate the split payments section from a ConsPlat cart (V2) response.
     */
    private fun updateFromConsPlatCart(cartResponse: CartResponseType) {
        // A response that is not a V2 cart returns early and leaves all three payment sections
        // unchanged.
        val v2Cart = cartResponse.asCartV2
            ?: return

        cartPaymentState.value = viewDataFactory.createPaymentDetails(
            PaymentItem.ConsPlatPaymentItem(v2Cart),
        )

        giftCardState.value = viewDataFactory.createCartTotal(cartResponse)

        // The account section is replaced only when the mapper returns rows for it.
        viewDataFactory.createCartItems(cartResponse)?.let { accountPaymentState.value = it }
    }

    private fun updateSummaryState(cartResponse: CartResponseType) {
        // When the mapper returns no line items, the previous summary stays on screen.
        val lineItems = viewDataFactory.createLineItems(cartResponse) ?: return

        summaryState.value = lineItems
    }

    private fun updateHeaderState(cartResponse: CartResponseType) {
        // The local value shadows the field. A null summary returns at the assignment and keeps
        // the previous header.
        val headerState = viewDataFactory.createSummary(checkoutArgs?.checkoutType, cartResponse)

        this.headerState.value = headerState ?: return
    }

    /**
     * The method goes into the configuration when one is loaded, and into the domain only when the
     * domain is the Connect handler.
     */
    private fun addPaymentMethod(paymentMethod: PaymentMethod) {
        paymentConfiguration?.addPaymentMethod(paymentMethod)
        (checkoutDomain as? CheckoutPaymentHandler)?.addPaymentMethod(paymentMethod)
    }

    /**
     * Only sections whose mirror entry differs in isSupported are rewritten. Each one is rebuilt
     * from its mirror entry, not from the flow's current value, and the mirror is updated with the
     * copy.
     */
    private fun updateSupportedStates(isSupported: Boolean) {
        paymentViewStates.forEachIndexed { index, item ->
            if (item.isSupported != isSupported) {
                when (item) {
                    is LineItems -> {
                        summaryState.update {
                            item.copy(isSupported = isSupported).also { paymentViewStates[index] = it }
                        }
                    }

                    is CartTotal -> {
                        giftCardState.update {
                            item.copy(isSupported = isSupported).also { paymentViewStates[index] = it }
                        }
                    }

                    is AccountCredit -> {
                        accountPaymentState.update {
                            item.copy(isSupported = isSupported).also { paymentViewStates[index] = it }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every successful cart update, but only the first call refreshes the tracker and
     * sends the cart-view breadcrumb.
     */
    private fun ensureCheckoutViewInitialized() {
        if (initialized) return

        refreshCheckoutView()
        checkoutView?.sendCartViewBreadcrumb(lastCartResponse)

        initialized = true
    }

    /**
     * taxIncluded falls back to false while no payment configuration has loaded.
     */
    private fun updateTotalsState(
        cartResponse: CartResponseType,
    ) {
        val checkoutTotals = viewDataFactory.createTaxSummary(
            cartResponseType = cartResponse,
            taxIncluded = paymentConfiguration?.isTaxInclusivePricing ?: false,
        )
        totalsState.value = checkoutTotals
    }

    /**
     * Only Connect carts that carry service fees are checked. A missing total counts as zero, so
     * for example a total of -2.00 sends NEGATIVE_CART_TOTAL, while a null total sends nothing.
     */
    private fun checkServiceFees(cartResponseType: CartResultBase) {
        val cartResponse = (cartResponseType as? CartResponseType.ConnectCartResponse)?.cart ?: return
        val serviceFees = cartResponse.serviceFees

        if (!serviceFees.isNullOrEmpty()) {
            if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled.not()) {
                checkoutView?.sendCheckoutErrorBreadcrumb(
                    lastCartResponse,
                    BreadCrumbErrorTypes.SERVICE_FEE_DISABLED,
                )
            }

            if ((cartResponse.totals?.total ?: BigDecimal.ZERO) < BigDecimal.ZERO) {
                checkoutView?.sendCheckoutErrorBreadcrumb(
                    lastCartResponse,
                    BreadCrumbErrorTypes.NEGATIVE_CART_TOTAL,
                )
            }
        }
    }

    /**
     * Replaces domain, mapper and tracker together, so all three match the provider's service
     * type. Other types leave all three as they were.
     */
    private fun recreateCheckoutComponents() {

        when (cartServiceProvider.serviceType) {
            CartServiceType.CONNECT -> {
                checkoutDomain = CheckoutPaymentHandler()
                viewDataFactory = ConnectCartSummary()
                // locationIdText must be numeric when present, because String.toInt throws
                // otherwise. The same holds wherever the tracker is built or refreshed.
                checkoutView = AnalyticsCheckoutTracker(
                    localeTag?.let { LocationMBOSettings.getLocale(it) },
                    locationIdText?.toInt(),
                    checkoutArgs?.region,
                    siteId,
                )
            }

            CartServiceType.CONS_PLAT -> {
                checkoutDomain = ConsplatCartDomainInteractor()
                viewDataFactory = CartSummaryProviderImpl()
                checkoutView = NoOpCheckoutTracker(
                    localeTag?.let { LocationMBOSettings.getLocale(it) },
                    locationIdText?.toInt(),
                    checkoutArgs?.region,
                    siteId,
                )
            }

            else -> {}
        }

        viewDataFactory.reportError(error = getSelectedItemName())
    }

    /**
     * An existing tracker is updated in place with the current locale, client, region and site.
     * Without one, a tracker for the current service type is created, and other types leave it
     * null.
     */
    private fun refreshCheckoutView() {
        checkoutView?.apply {
            setLocale(localeTag?.let { LocationMBOSettings.getLocale(it) })
            setClientId(locationIdText?.toInt())
            setRegion(checkoutArgs?.region)
            setStudioId(siteId)
        } ?: run {
            checkoutView = when (cartServiceProvider.serviceType) {
                CartServiceType.CONNECT -> AnalyticsCheckoutTracker(
                    localeTag?.let { LocationMBOSettings.getLocale(it) },
                    locationIdText?.toInt(),
                    checkoutArgs?.region,
                    siteId,
                )

                CartServiceType.CONS_PLAT -> NoOpCheckoutTracker(
                    localeTag?.let { LocationMBOSettings.getLocale(it) },
                    locationIdText?.toInt(),
                    checkoutArgs?.region,
                    siteId,
                )

                else -> null
            }
        }
    }

    /**
     * Marks the gift card and account sections as selected and fills in their available amounts
     */
    private fun selectDefaultPaymentMethods() {
        // These are the same conditions updatePaymentMethods uses, but only the flows change here,
        // not the paymentViewStates mirror.
        if (!checkoutDomain.hasCartItems && !giftCardState.value.isEmpty) {
            val amount = formatAvailableAmount("GiftCard")
            giftCardState.update { it.copy(total = amount, isSelectedPaymentMethod = true) }
        }

        if (!checkoutDomain.isCartEmptyAllowed && !accountPaymentState.value.isEmpty) {
            val amount = formatAvailableAmount("Account")
            accountPaymentState.update { it.copy(total = amount, isSelectedPaymentMethod = true) }
        }
    }

    /**
     * The mapper is rebuilt when it is unset or when its own cartServiceType no longer matches the
     * provider's.
     */
    private fun ensureViewDataFactory() {
        val currentServiceType = cartServiceProvider.serviceType
        when {
            !::viewDataFactory.isInitialized -> {
                createViewDataFactory()
            }

            currentServiceType != viewDataFactory.cartServiceType -> {
                createViewDataFactory()
            }
        }
    }

    /**
     * Same rule as ensureViewDataFactory, used on the cart-update path just before the mapper
     * builds the sections.
     */
    private fun ensureViewDataFactoryForCart(cartResponse: CartResponseType) {
        val currentServiceType = cartServiceProvider.serviceType
        when {
            !::viewDataFactory.isInitialized -> {
                createViewDataFactoryForCart(cartResponse)
            }

            currentServiceType != viewDataFactory.cartServiceType -> {
                createViewDataFactoryForCart(cartResponse)
            }
        }
    }

    /**
     * For any other service type, the early return keeps the previous mapper and skips
     * reportError.
     */
    private fun createViewDataFactory() {
        viewDataFactory = when (cartServiceProvider.serviceType) {
            CartServiceType.CONNECT -> ConnectCartSummary()
            CartServiceType.CONS_PLAT -> CartSummaryProviderImpl()
            else -> return
        }
        viewDataFactory.reportError(error = getSelectedItemName())
    }

    private fun createViewDataFactoryForCart(cartResponse: CartResponseType) {
        viewDataFactory = when (cartServiceProvider.serviceType) {
            CartServiceType.CONNECT -> ConnectCartSummary()
            CartServiceType.CONS_PLAT -> CartSummaryProviderImpl()
            else -> return
        }
        viewDataFactory.reportError(error = getSelectedItemName())
    }

    /**
     * The handler is prepared before its flow is handed out. The caller runs each emitted action
     * against its activity.
     */
    fun getActivityActions(): Flow<(BmaAppCompatActivity) -> Unit> {
        thirdPartyPaymentHandler.prepareActivityFlow()
        return thirdPartyPaymentHandler.activityFlow
    }

    /**
     * The processing flag is published first. While it is true nothing else happens, so only
     * settled results are handled.
     */
    private fun handleCartAndStatusUpdate(cartAndStatus: Pair<CartResponseType?, Boolean>) {
        processingState.update { cartAndStatus.second }

        if (cartAndStatus.second) return

        // When the provider's service type differs from the domain's, domain, mapper and tracker
        // are rebuilt before the result is used.
        val serviceIsDifferent = cartServiceProvider.serviceType != checkoutDomain.serviceType
        if (serviceIsDifferent) {
            recreateCheckoutComponents()
        }

        // A null result only updates processing and possibly rebuilds components.
        cartAndStatus.first?.let { cartResponse ->
            val cartResponseType = cartResponse as? CartResultBase

            if (cartResponseType != null) {
                lastCartResponse = cartResponseType
            }

            when (cartResponse) {
                is CartResponseType.Empty -> {
                    viewModelScope.launch {
                        mutableEvents.emit(CheckoutEvent.Dismiss)
                    }
                    sendCheckoutMetrics(isSuccess = true)
                }
                is CartResponseType.Error -> {
                    // On an error, a failure payment-method breadcrumb is sent and all checkout
                    // metrics are cancelled. A gift card error shows the invalid gift card text,
                    // while any other error is passed whole to the screen.
                    notifyPaymentMethodSelected(lastCartResponse, success = false)
                    cancelCheckoutMetrics()

                    val giftCardError = cartResponse.errorType as? GiftCardError

                    giftCardError?.let {
                        viewModelScope.launch {
                            mutableEvents.emit(CheckoutEvent.StringError(R.string.invalid_giftcard))
                        }
                    } ?: run {
                        viewModelScope.launch {
                            mutableEvents.emit(CheckoutEvent.ShowError(cartResponse))
                        }
                    }
                    checkoutView?.sendCheckoutBreadcrumb(
                        AnalyticsEventName.failure,
                        lastCartResponse = lastCartResponse,
                    )
                }
                is CartResponseType.PaymentAuthorizationRequired -> {
                    // Metrics are cancelled, and a redirect event is emitted only when the
                    // response carries a URL.
                    cancelCheckoutMetrics()
                    if (cartResponse.authenticationRedirectUrl != null) {
                        viewModelScope.launch {
                            mutableEvents.emit(CheckoutEvent.AuthenticationRedirect(cartResponse.authenticationRedirectUrl))
                        }
                    }
                }
                else -> cartResponseType?.let { resultBase ->
                    checkServiceFees(resultBase)
                    // This order matters: the tracker is set up before metrics, and the mapper is
                    // checked against the service type before the sections and header are built
                    // from it. A result that is not a CartResultBase only cancels metrics.
                    notifyPaymentMethodSelected(resultBase, success = true)
                    ensureCheckoutViewInitialized()
                    sendCheckoutMetrics()
                    ensureViewDataFactoryForCart(cartResponse = cartResponse)
                    updateCartDependentFlows(cartResponse)
                    updateHeaderState(cartResponse)
                    resultBase
                } ?: cancelCheckoutMetrics()
            }
        }
    }

    /**
     * Each call starts another collector in viewModelScope, so each initialize() call adds one.
     */
    private fun handleSelectedUserUpdate() {
        viewModelScope.launch {
            userFlow.collect { (identityState, _) ->
                userIdentityState = identityState
                updateUserIdentityUi(identityState)
            }
        }
    }

    /**
     * A null identity produces a ProfileInfo whose image, first name and last name are all null.
     */
    private fun updateUserIdentityUi(userIdentityState: UserIdentityState?) {
        userIdentityUiState.update {
            ProfileInfo(
                userIdentityState?.profileImageUrl?.let { Uri.parse(it) },
                userIdentityState?.firstName,
                userIdentityState?.lastName,
            )
        }
    }

    /**
     * Reports the cart's payment method unless it is unchanged since it was remembered.
     */
    private fun notifyPaymentMethodSelected(cartResponse: CartResultBase?, success: Boolean) {
        // The method is taken from lastCartResponse, and the argument only picks which cart the
        // breadcrumb reports. If card A was remembered and is still primary, nothing is sent. If
        // none was remembered, any method is sent.
        val lastResponse = lastCartResponse
        if (lastResponse is CartResponseType.ConnectCartResponse) {
            val paymentMethod = lastResponse.cart.primaryPaymentMethod()
                ?.takeUnless { it == lastPaymentMethod && !lastPaymentMethodMissing }
                ?: return
            checkoutView?.sendPaymentMethodBreadcrumb(
                cartResponse ?: lastResponse,
                paymentMethod.name,
                if (success) AnalyticsEventName.success else AnalyticsEventName.failure,
            )
        }
    }

    /**
     * The mediator starts observing the source when it becomes active. The value the source
     * already holds, or else its first update, is therefore dropped, and every later value is
     * forwarded.
     */
    private fun <T> LiveData<T>.ignoreFirst(): MutableLiveData<T> {
        val result = MediatorLiveData<T>()
        var isFirst = true
        result.addSource(this) {
            if (isFirst) {
                isFirst = false // ignore the first value
            } else {
                result.value = it
            }
        }

        return result
    }

    /**
     * This is the entry point to launching the checkout flow for APM based payments.
     */
    private fun startThirdPartyCheckout(
        paymentConfig: PaymentConfig,
        isGooglePay: Boolean = false,
    ): Job? {
        // The first active checkout metric is stopped as successful as soon as the payment UI is
        // handed over, not when the payment completes.
        sendCheckoutMetrics(isSuccess = true)
        return thirdPartyPaymentHandler.initializePaymentUi(paymentConfig, isGooglePay)
    }

    /**
     * Nothing loads when the site id is null.
     */
    private fun initializeForSite() {
        siteId?.let(::initializePaymentConfigurationAndCart)
    }

    /**
     * Loads the payment configuration and initializes the cart for the site.
     */
    private fun initializePaymentConfigurationAndCart(siteId: Int) {
        // With the flag on and a region in this set, the cart service switches to ConsPlat for the
        // site and location, and the domain becomes the ConsPlat interactor. The mapper and
        // tracker follow on the next cart update.
        val cartingRegionList = setOf(
            ScreenId.buy,
            ScreenId.appointmentDetails,
            ScreenId.appointmentSummary,
        )
        if (DevelopmentFlags.CONSPLAT_CARTING_APPT_P0.isEnabled && cartingRegionList.contains(checkoutArgs?.region)) {
            safeLet(siteId, locationSettings.locationId) { cartSiteId, locationId ->
                cartServiceProvider.switchCartService(
                    CartServiceAction.ConsPlatCartServiceSwitch(
                        cartSiteId,
                        locationId,
                    ),
                )
                checkoutDomain = ConsplatCartDomainInteractor()
            }
        }

        // The configuration and billing info load asynchronously, one after the other. A Connect
        // cart is initialized only after both succeed. A failed load leaves no cart initialized,
        // ends processing and shows an error.
        POSPaymentUtils.getPaymentConfiguration(
            siteId,
            { configuration ->
                paymentConfiguration = configuration
                // Billing info is requested only after the configuration arrives, and each item
                // gets its id from the configuration before the domain sees it.
                ReviewApi.getInstance()
                    .billingService()
                    .getBillingInfo(
                        { billingItems ->
                            configuration.assignBillingInfoItemIds(billingItems)

                            (checkoutDomain as? CheckoutPaymentHandler)?.let {
                                it.setPaymentConfiguration(configuration)

                                // The account payment method, when the Connect handler has one, is
                                // added through a coroutine rather than directly in this callback.
                                val paymentMethod = it.getAccountPaymentMethod()
                                if (paymentMethod != null) {
                                    viewModelScope.launch {
                                        addPaymentMethod(paymentMethod)
                                    }
                                }
                            }

                            // A Connect cart is initialized only when the provider is still
                            // Connect at this point. userId is null if the user flow has not
                            // emitted yet.
                            if (cartServiceProvider.serviceType == CartServiceType.CONNECT) {
                                checkoutDomain.initializeCart(
                                    CartInitialization.ConnectInitializeCart(
                                        siteId = siteId,
                                        userId = userIdentityState?.userId?.value,
                                        catalogItem = catalogItem,
                                        catalogPackage = catalogPackage,
                                    ),
                                )
                            }
                        },
                        { onPaymentConfigurationLoadFailed() },
                    )
            },
            { onPaymentConfigurationLoadFailed() },
        )

        // This block runs right after the configuration request starts, without waiting for it. On
        // the appointment summary the cart is cleared, and elsewhere a converted ConsPlat cart is
        // initialized.
        if (DevelopmentFlags.CONSPLAT_CARTING_APPT_P0.isEnabled && cartServiceProvider.serviceType == CartServiceType.CONS_PLAT) {
            safeLet(siteId, locationSettings.locationId) { cartSiteId, locationId ->
                if (checkoutArgs?.region == ScreenId.appointmentSummary) {
                    cartServiceProvider.sendRequest(CartRequest.Clear)
                } else {
                    checkoutDomain.initializeCart(
                        CartInitialization.ConsPlatConvertedInitializeCart(
                            cartSiteId,
                            locationId,
                            userIdentityState?.userId?.value,
                            catalogItem,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Used for both a failed configuration load and a failed billing load. It ends processing and
     * shows the generic error.
     */
    private fun onPaymentConfigurationLoadFailed() {
        processingState.update { false }
        viewModelScope.launch {
            mutableEvents.emit(CheckoutEvent.StringError(R.string.checkout_generic_error_message))
        }
    }

    /**
     * An order is placed only when a cart result exists and a gift card cannot cover it.
     * Otherwise, for example before any cart has arrived, a Close event is emitted instead.
     */
    private fun runCheckout() {
        val cartResponseType = lastCartResponse

        if (cartResponseType != null && !checkoutDomain.canCoverWithGiftCard()) {
            checkoutView?.sendCheckoutBreadcrumb(
                AnalyticsEventName.started,
                lastCartResponse = cartResponseType,
            )
            checkoutDomain.placeOrder(cartResponseType, userIdentityState?.userId?.value)
            return
        }

        viewModelScope.launch {
            mutableEvents.emit(CheckoutEvent.Close)
        }
    }

    /**
     * Only the first active metric in list order is stopped, so OPEN_CHECKOUT_REQUEST takes
     * precedence over the checkout metrics. Callers that omit isSuccess record false for
     * CHECKOUT_STANDARD and CHECKOUT_APM.
     */
    private fun sendCheckoutMetrics(isSuccess: Boolean = false) {
        fun checkoutType(): String? {
            return checkoutArgs?.checkoutType?.trackingValue
        }

        listOf(
            MetricsName.OPEN_CHECKOUT_REQUEST,
            MetricsName.CHANGE_PAYMENT_METHOD,
            MetricsName.ADD_GC,
            MetricsName.ADD_PROMO_CODE,
            MetricsName.CHECKOUT_STANDARD,
            MetricsName.CHECKOUT_APM,
        ).find { CheckoutMetrics.isMetricActive(it) }?.let { metric ->
            CheckoutMetrics.stopMetric(System.currentTimeMillis(), metric)?.apply {
                addValue(AdditionalValuesKeys.CHECKOUT_TYPE.key, checkoutType())
                addValue(AdditionalValuesKeys.CART_SERVICE_TYPE.key, cartServiceProvider.serviceType.name)
                addValue(AdditionalValuesKeys.IS_CART_REFACTORED.key, true)

                when (metric) {
                    MetricsName.OPEN_CHECKOUT_REQUEST -> addValue(AdditionalValuesKeys.HAS_PAYMENT_METHOD.key, checkoutDomain.hasSavedPaymentMethod)
                    MetricsName.ADD_GC -> addValue(AdditionalValuesKeys.IS_VALID.key, checkoutDomain.hasCartItems)
                    MetricsName.ADD_PROMO_CODE -> addValue(AdditionalValuesKeys.IS_VALID.key, checkoutDomain.promoCode != null)
                    MetricsName.CHECKOUT_STANDARD, MetricsName.CHECKOUT_APM -> addValue(AdditionalValuesKeys.IS_SUCCESS.key, isSuccess)
                    else -> Unit
                }

                // Nothing is tracked when stopMetric returns null.
                trackTimedMetric(metric, this)
            }
        }
    }

    /**
     * Every checkout metric is cancelled, whether or not it is active.
     */
    private fun cancelCheckoutMetrics() {
        listOf(
            MetricsName.OPEN_CHECKOUT_REQUEST,
            MetricsName.CHANGE_PAYMENT_METHOD,
            MetricsName.ADD_GC,
            MetricsName.ADD_PROMO_CODE,
            MetricsName.CHECKOUT_STANDARD,
            MetricsName.CHECKOUT_APM,
        ).forEach {
            CheckoutMetrics.cancelMetric(it)
        }
    }

    /**
     * Configured in init before anything else. Breadcrumbs from these callbacks are skipped while
     * no tracker exists. A missing display name falls back to the domain's payment method name.
     */
    private fun configureAPMs() {
        thirdPartyPaymentHandler.configure(
            coroutineScope = viewModelScope,
            handleRequestAuthorization = { runCheckout() },
            handlePaymentAuthorized = {
                checkoutView?.sendCheckoutBreadcrumb(
                    AnalyticsEventName.authorized,
                    lastCartResponse = lastCartResponse,
                )
            },
            handlePaymentFailure = {
                checkoutView?.sendCheckoutBreadcrumb(
                    AnalyticsEventName.failure,
                    lastCartResponse = lastCartResponse,
                )
            },
            handlePaymentMethodSelected = { paymentType, displayName ->
                checkoutUiState.value =
                    PriceBreakdown.Selected(paymentType, displayName ?: checkoutDomain.paymentMethodName)
            },
            launchPurchase = {
                viewModelScope.launch {
                    mutableEvents.emit(CheckoutEvent.Dismiss)
                }
            },
            siteId = siteId,
        )
    }

    /**
     * Appointment wins over class type, which wins over class schedule. An appointment with no
     * session type gives null without checking the others.
     */
    private fun getSelectedItemName(): String? {
        return when {
            checkoutArgs?.appointment != null -> checkoutArgs?.appointment?.sessionType?.name
            checkoutArgs?.classTypeObject != null -> checkoutArgs?.classTypeObject?.name
            checkoutArgs?.classSchedule != null -> checkoutArgs?.classSchedule?.classDescription?.name
            else -> null
        }
    }

    /**
     * Only GiftCard and Account balances are looked up. Any other name, or a missing balance,
     * gives an empty string.
     */
    private fun formatAvailableAmount(
        tenderName: String,
    ) = listOf("GiftCard", "Account")
        .takeIf { it.contains(tenderName) }
        ?.let { checkoutDomain.getBalanceByType(tenderName) }
        ?.let(currencyFormatter::format)
        .orEmpty()

    /**
     * Reads the selected identity's first name, and is null until that LiveData holds a value.
     */
    val userEmail: String?
        get() = userViewModel.selectedUserIdentity.value?.firstName

    /**
     * Runs only when both the site id and the add-card extra are present. The tracker is refreshed
     * first so the breadcrumb carries the current locale, client, region and site.
     */
    fun addNewPaymentMethod(addNewPaymentMethodIntent: Intent) {
        safeLet(siteId, addNewPaymentMethodIntent.getStringExtra("ADD_CARD_EXTRA")) { _, _ ->
            refreshCheckoutView()
            addReturnedPaymentMethod(addNewPaymentMethodIntent)
        }
    }

    /**
     * Remembers the cart's current payment method so a later change can be reported.
     */
    fun rememberSelectedPaymentMethod() {
        // Only Connect carts are remembered. When there is no primary method,
        // lastPaymentMethodMissing makes the next primary method count as a change.
        val cartResponse = lastCartResponse
        if (cartResponse is CartResponseType.ConnectCartResponse) {
            val paymentMethod = cartResponse.cart?.primaryPaymentMethod()
            lastPaymentMethodMissing = paymentMethod == null
            lastPaymentMethod = paymentMethod
        }
    }

    /**
     * True when the gift card balance is positive and does not exceed the cart total
     */
    fun isGiftCardBalanceWithinTotal(): Boolean {
        // For example, a balance of 20 against a total of 50 gives true, 60 against 50 gives
        // false, and a zero balance gives false.
        val balance = checkoutDomain.getBalanceByType("GiftCard").takeIf { it > BigDecimal.ZERO }
        return balance != null && balance <= checkoutDomain.cartTotal
    }

    suspend fun createIntentForSelectPaymentsActivity(context: Context): Intent {
        var cart: Cart? = null
        // Only ConsPlat fetches a cart here, with processing shown around the call. A missing site
        // id or user id falls back to 0 and an empty string.
        if (cartServiceProvider.serviceType == CartServiceType.CONS_PLAT) {
            processingState.update { true }
            cart = checkoutDomain.fetchCart(siteId ?: 0, userIdentityState?.userId?.value ?: "")
            processingState.update { false }
        }

        // The cache carries the configuration, a copy of its method list, any fetched cart and
        // whatever the domain adds, and is then handed to the selection screen.
        val cache = POSCache()
        cache.setPaymentConfiguration(paymentConfiguration)
        paymentConfiguration?.paymentMethods?.let { cache.setPaymentMethods(ArrayList(it)) }
        cart?.let { cache.setCart(it) }
        checkoutDomain.populateCache(cache)
        return POSSelectPaymentsActivity.createIntent(context, cache, false)
    }

    /**
     * Build the information for display on the checkout screen.
     */
    fun buildCheckoutData(context: Context): CheckoutItem {
        val details = checkoutArgs

        // Without checkout arguments, a default row with empty strings is returned.
        val checkoutData = details?.let { checkout ->
            viewDataFactory.createCheckoutItem(checkout, context)
        } ?: CheckoutItem(title = CheckoutItemTitle.Default, date = "", time = "", summary = "", price = "")

        return checkoutData
    }

    /**
     * The name of the cart item whose price will be displayed
     */
    val cartDisplayName: String?
        get() = lastCartResponse?.let(checkoutDomain::getPricingOptionName)

    /**
     * Reads the domain's hasCartItems flag.
     */
    val isGiftCardValid: Boolean
        get() = checkoutDomain.hasCartItems

    override fun onCleared() {
        // The observer was added with observeForever, so it stays attached until it is removed
        // here.
        cartStateUpdates.removeObserver(cartObserver)
        super.onCleared()
    }

    fun selectionClicked(clickActivationType: ViewAction) {
        when (clickActivationType) {
            is ViewAction.ApplyPromoCode -> {
                // With a null site id, the click does nothing.
                siteId?.let { _ ->
                    viewModelScope.launch {
                        val promoCodeInput = clickActivationType.codeInputted
                        // A missing input is sent as an empty string. For a Connect result, a
                        // balance that isZeroOrNegative reports, or a card that fails the gift
                        // card check, shows an error and stops. A null balance passes the first
                        // check.
                        when (val result = checkoutDomain.applyPromoCode(promoCodeInput.orEmpty())) {
                            is PaymentMethodResult.ConnectPaymentMethod -> {
                                val balance = result.paymentMethod.balance?.takeIf {
                                    it.isZeroOrNegative()
                                }
                                if (balance != null) {
                                    mutableEvents.emit(CheckoutEvent.StringError(R.string.savedFieldIsCanceledCardError))
                                    return@launch
                                }
                                if (POSPaymentUtils.isValidGiftCard(result.paymentMethod).not()) {
                                    mutableEvents.emit(CheckoutEvent.StringError(R.string.invalid_giftcard))
                                    return@launch
                                }
                                // The method is stored before the balance is applied, so
                                // applyGiftCard reads the new card.
                                addPaymentMethod(result.paymentMethod)
                                applyGiftCard()
                            }

                            is PaymentMethodResult.Error -> {
                                mutableEvents.emit(CheckoutEvent.StringError(R.string.invalidPromoCode))
                            }

                            else -> {}
                        }
                    }
                }
            }

            is ViewAction.Refresh -> {
                // Acts as a toggle: with cart items the gift card is removed, otherwise it is
                // applied.
                if (checkoutDomain.hasCartItems) {
                    checkoutDomain.removeGiftCard()
                } else {
                    applyGiftCard()
                }
            }

            is ViewAction.ToggleAccountCredit -> {
                // An existing promo code is removed. Otherwise a request matching the service type
                // is built from the clicked id and sent to the cart service.
                siteId?.let { intSiteId ->
                    if (checkoutDomain.promoCode != null) {
                        checkoutDomain.removePromoCode(userIdentityState?.userId?.value)
                    } else {
                        val addPromoRequest = if (cartServiceProvider.serviceType == CartServiceType.CONS_PLAT) {
                            PromoCodeRequest.ConsPlatAddPromoCode(clickActivationType.accountCreditId)
                        } else {
                            PromoCodeRequest.ConnectAddPromoCode(
                                siteId = intSiteId,
                                userId = userIdentityState?.userId?.value,
                                promoCodeId = clickActivationType.accountCreditId,
                            )
                        }

                        cartServiceProvider.addPromoCode(addPromoRequest)
                    }
                }
            }

            is ViewAction.ApplyGiftCard -> {
                checkoutDomain.removePromoCode(userIdentityState?.userId?.value)
            }

            is ViewAction.Cancel -> {
                checkoutDomain.checkout()
            }

            is ViewAction.Dismiss -> {
                // The breadcrumb is sent on every click, even while a checkout is still running.
                checkoutView?.sendCheckoutClickedBreadcrumb(lastCartResponse)
                if (activeCheckoutJob?.isActive == true) return

                val paymentMethodToken = checkoutDomain.paymentMethodType
                val paymentName = checkoutDomain.paymentMethodName
                // Without a payment token, payment name or site id, the standard order path runs.
                // Otherwise the third-party flow starts, and its job may be null.
                if (paymentMethodToken == null || paymentName == null || siteId == null) {
                    if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
                        CheckoutMetrics.startMetric(System.currentTimeMillis(), MetricsName.CHECKOUT_STANDARD)
                    }
                    activeCheckoutJob = viewModelScope.launch {
                        runCheckout()
                    }
                } else {
                    if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
                        CheckoutMetrics.startMetric(System.currentTimeMillis(), MetricsName.CHECKOUT_APM)
                    }
                    activeCheckoutJob = startThirdPartyCheckout(
                        paymentConfig = PaymentConfig(
                            siteId = siteId,
                            clientUserId = userIdentityState?.userId?.value.orEmpty(),
                            isGiftCardValid = false,
                            paymentMethodToken = paymentMethodToken,
                            paymentName = paymentName,
                            customerDetails = CustomerDetails(userViewModel.fullName, userViewModel.email),
                        ),
                    )
                }
            }

            else -> TODO()
        }
    }

    /** Shows [message] as the checkout's error. */
    fun showErrorMessage(message: String) {
        // The text is wrapped as a server error so the screen shows it through the same ShowError
        // path as cart errors.
        viewModelScope.launch {
            mutableEvents.emit(CheckoutEvent.ShowError(CartResponseType.Error(ErrorType.ServerError(message))))
        }
    }

    /** Loads the site's payment configuration and cart again. */
    fun refreshState() = initializeForSite()

    /**
     * A user cancelled checkout. Report the event
     */
    fun notifyCheckoutCancelled() {
        // Skipped while no tracker exists.
        checkoutView?.sendCheckoutBreadcrumb(
            AnalyticsEventName.success,
            lastCartResponse = lastCartResponse,
        )
    }

    /**
     * Fields set by an earlier call are not cleared. For example, a package initializer keeps any
     * catalogItem stored before it. A failed parse leaves the item null while still storing the
     * arguments.
     */
    fun initialize(checkoutInitializerValues: PurchaseInitializer?) {
        when (checkoutInitializerValues) {
            is PurchaseInitializer.CatalogItemInitializer -> {
                catalogItem = resolveCatalogItem(checkoutInitializerValues) as? CatalogItem
                checkoutArgs = checkoutInitializerValues.otherValues
            }
            is PurchaseInitializer.PackageIntializer -> {
                catalogPackage = resolveCatalogItem(checkoutInitializerValues) as? CatalogPackage
                checkoutArgs = checkoutInitializerValues.otherValues
            }
            is PurchaseInitializer.ConsPlatIntializer -> checkoutArgs = checkoutInitializerValues.otherValues
            null -> TODO()
        }
        // The mapper is told the newly selected item name before the user identity collector
        // starts.
        viewDataFactory.reportError(error = getSelectedItemName())

        handleSelectedUserUpdate()
    }


    /**
     * Any exception from parsing, or a result of the wrong type, gives null.
     */
    private fun resolveCatalogItem(initializer: PurchaseInitializer): Any? {
        var item: ITemplatedItem? = null
        try {
            when (initializer) {
                is PurchaseInitializer.CatalogItemInitializer -> item = JsonUtils.fromJson(initializer.catalogItem, CatalogItem::class.java) as? CatalogItem
                is PurchaseInitializer.PackageIntializer -> item = JsonUtils.fromJson(initializer.catalogPackage, CatalogPackage::class.java) as? CatalogPackage
                else -> {}
            }
        } catch (exception: Exception) {
            // a parse failure leaves the item null
        }
        return item
    }

    /**
     * Replaces the account credit row with the account credit shown as applied. The previous row is
     * discarded, so any earlier amount is replaced by this credit.
     */
    private fun showAccountCreditApplied(acctPaymentMethod: PaymentMethod) {
        // The previous row returned by getAndUpdate is ignored. isSupported takes the
        // AccountCredit default.
        accountPaymentState.getAndUpdate {
            AccountCredit(
                accountCreditId = acctPaymentMethod.paymentMethodTypeId.toString(),
                total = currencyFormatter.format(acctPaymentMethod.balance),
                isSelectedPaymentMethod = true,
            )
        }
    }

    /**
     * Adds the card returned by the add-card screen and reports it to the tracker. With no payment
     * configuration the card is not stored, yet the breadcrumb is still sent.
     */
    private fun addReturnedPaymentMethod(addNewPaymentMethodIntent: Intent) {
        // A missing extra or a value that is not a PaymentMethod returns before anything is
        // stored. The domain is not given the card here.
        val paymentMethod = JsonUtils.fromJson(
            addNewPaymentMethodIntent.getStringExtra("ADD_CARD_EXTRA"),
            PaymentMethod::class.java,
        ) as? PaymentMethod ?: return
        paymentConfiguration?.addPaymentMethod(paymentMethod)
        checkoutView?.sendPaymentMethodBreadcrumb(
            lastCartResponse,
            paymentMethod.name,
            AnalyticsEventName.selected,
        )
    }

    /**
     * Suspends until the event flow accepts Retry, so a busy collector delays the caller.
     */
    private suspend fun emitRetry() {
        mutableEvents.emit(CheckoutEvent.Retry)
    }

    /**
     * Each known gift card failure maps to its own text, and any other failure shows the generic
     * checkout error.
     */
    private suspend fun emitGiftCardError(giftCardError: ErrorType.GiftCardError) {
        val stringError = when (giftCardError.error) {
            ApiFailure.GiftCardNotFound -> R.string.checkout_invalid_gift_card_code_error_message
            ApiFailure.GiftCardAlreadyPurchased -> R.string.gift_card_already_purchased
            ApiFailure.GiftCardInsufficientFunds -> R.string.checkout_gift_card_insufficient_balance_error
            else -> R.string.checkout_generic_error_message
        }
        mutableEvents.emit(CheckoutEvent.StringError(stringError))
    }
}
