package com.weldaza.fma.feature.checkout.interfaces

import androidx.lifecycle.LiveData
import checkout.CartExtensions
import app.checkout.CartInitialization
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.DiscountAction
import app.checkout.GiftCardRequests
import app.checkout.PaymentMethodAction
import app.checkout.PaymentMethodTypeAction
import app.checkout.PaymentRequest
import app.checkout.ReplacePaymentsResult
import com.weldaza.fma.Application
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.util.AmountWrapper
import com.weldaza.fma.util.POSCache
import com.mindbodyonline.android.api.sales.model.payments.PaymentConfiguration
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.POSPaymentUtils
import cart.CartEligibility
import java.math.BigDecimal
import org.koin.java.KoinJavaComponent

class CheckoutPaymentHandler : CartDomainInteractor {
  /**
   * Koin resolves this lazily, but the cartState initializer reads it while the object is being
   * built, so a CartViewModel must be available when this handler is created.
   */
  private val cartViewModel: CartViewModel by KoinJavaComponent.inject(CartViewModel::class.java)

  val checkoutService: CartViewModel
    get() = cartViewModel

  // Site id of the current application, if one is set
  private val siteId = Application.getInstance().getCredentialsManager().getCurrentSite().siteId?.toInt()

  // Cart state from the cart view model
  private val cartState: LiveData<Pair<CartResult?, Boolean>> = checkoutService.cartState

  // Cache of available payment methods categorized by their type
  private var availablePaymentMethods = mutableMapOf<String, MutableSet<PaymentMethod>>()

  private val paymentAllocator: PaymentAllocator = DefaultPaymentAllocator()

  private val promoCodeUseCase: PromoCodeUseCase by KoinJavaComponent.inject(PromoCodeUseCase::class.java)

  /**
   * Sets the available payment methods for an account
   */
  fun loadPaymentMethods(paymentConfig: PaymentConfiguration) {
    // Only top-level methods are kept. toSet drops duplicates before grouping. groupBy never
    // yields an empty group, so every stored set has at least one element. The result stays
    // mutable so addGiftCardPayment can add to it.
    availablePaymentMethods = paymentConfig.paymentMethods
      // Filter out nested payment methods
      .filter { existingMethod ->
        POSPaymentUtils.getNestingLevel(
          paymentConfig,
          existingMethod
        ) == 0
      }
      .toSet()
      // Group by payment method type
      .groupBy { paymentMethod -> paymentMethod.type }
      // Turn Groups into Sets
      .mapValuesTo(mutableMapOf()) { it.value.toMutableSet() }
  }

  /**
   * Indicates whether the cart supports split tender (multiple payment methods)
   */
  override fun supportsSplitTender(): Boolean {
    // Without a cart, split tender is reported as unsupported.
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    // Split tender is supported only with gift cards/account, not with card payments
    if (hasCardPayment()) return false

    // Check if there are enough gift cards/account to cover the payment
    val totalDue = cart.totals.total
    val giftCardsOrAccount =
      cart.payments.filter { it.paymentMethod.isGiftCard || it.paymentMethod.isAccount }
    // Sum up the amounts already covered by gift cards/account
    val giftCardOrAccountBalance = giftCardsOrAccount.fold(BigDecimal.valueOf(0)) { acc, payment ->
      acc.add(payment.consumption.amount ?: BigDecimal.ZERO)
    }
    // A null total gives false. For example, a total of 50 with 30 in gift cards gives true, but a
    // total of 30 with 30 covered gives false.
    return totalDue != null && totalDue > giftCardOrAccountBalance
  }

  /**
   * Initializes a Connect cart
   */
  override fun initializeCart(initializeValues: CartInitialization) {
    // Any other initialization type is ignored and no cart is initialized.
    val request = initializeValues as? CartInitialization.ConnectInitializeCart ?: return
    // Set the payment method based on availability
    val paymentMethod = availablePaymentMethods["CreditCard"]?.firstOrNull()
    // This receives null when no credit card method is available.
    request.paymentMethod = paymentMethod
    checkoutService.initializeCart(initializeValues)
  }

  /**
   * Resets the Connect cart
   */
  override fun resetCart() {
    val cart = cartState.value?.first?.let { it ->
      CartExtensions.asCart(it)
    } ?: return

    // Get all current non gift card payment methods from the cart
    val currentPaymentMethods = cart.payments
      .filter { !it.paymentMethod.isGiftCard }
      .map { it.paymentMethod }
      .toMutableList()

    // Ensure there's at least one credit card
    if (currentPaymentMethods.none { it.isCreditCard }) {
      // A set stored by loadPaymentMethods or addGiftCardPayment is never empty, so first() has an
      // element to return.
      availablePaymentMethods["CreditCard"]?.let { creditCards ->
        currentPaymentMethods.add(creditCards.first())
      }
    }

    // Update the split payment total
    applyPaymentSplit(currentPaymentMethods)
  }

  /**
   * Returns the cart total, or $0 when there is no cart
   */
  override val zeroBalance: BigDecimal get() {
    return cartState.value?.first?.let { it ->
      CartExtensions.asCart(it)?.totals?.total
    } ?: BigDecimal.ZERO

  }

  /**
   * Removes the promocode from the connect cart.
   * Also may perserve some balances if they are present in the cart.
   */
  override fun removePromoCode(userId: String?) {
    // toMutableMap copies only the map. The sets inside are shared, and replacing an entry in the
    // copy leaves availablePaymentMethods unchanged.
    val preserveBalances = availablePaymentMethods.toMutableMap()
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return
    // Nothing is removed when the cart has no promo code discount.
    val discount = POSPaymentUtils.getPromoCodeDiscountItem(cart) ?: return
    // When the cart has no account payment, an empty Account set is sent, so only balances already
    // applied are kept.
    val hasExistingBalance = isCartEmptyAllowed()
    if (!hasExistingBalance) {
      preserveBalances["Account"] = mutableSetOf()
    }
    val hasExistingGiftCards = hasCartItems()
    // Gift cards get the same treatment: an empty set is sent when none is applied.
    if (!hasExistingGiftCards) {
      preserveBalances["GiftCard"] = mutableSetOf()
    }
    siteId?.let { siteId ->
      checkoutService.removeDiscount(
        DiscountAction.ConnectRemoveDiscount(
          siteId = siteId, userId = userId, discountId = discount.id,
          availablePayments = HashMap<String, Set<PaymentMethod>>(preserveBalances)
        )
      )
    }
  }

  /** The site's configuration arrived: its top-level methods become the available ones. */
  fun setPaymentConfiguration(paymentConfig: PaymentConfiguration) = loadPaymentMethods(paymentConfig)

  fun getAccountPaymentMethod(): PaymentMethod? {
    // Get the first account payment method
    val account = availablePaymentMethods["Account"]?.firstOrNull()
    // Only return if it has a positive balance
    val hasPositiveBalance = account?.balance?.let { it > BigDecimal.ZERO } ?: false
    return if (hasPositiveBalance) account else null
  }

  /**
   * Returns the balance for the specified type.
   */
  override fun getBalanceByType(type: String): BigDecimal {
    return when (type) {
      "GiftCard", "Account" -> {
        // Null balances count as zero, and a type with no methods gives zero.
        availablePaymentMethods[type]?.fold(BigDecimal.valueOf(0)) { acc, paymentMethod ->
          acc.add(paymentMethod.balance ?: BigDecimal.ZERO)
        } ?: BigDecimal.ZERO
      }

      else -> BigDecimal.ZERO
    }
  }

  /**
   * Gets the type of payment method currently applied to the Connect cart
   */
  override val paymentMethodType: String? get() {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return null

    // Find the first alternate payment method
    return cart.payments.firstOrNull { it.paymentMethod.isAlternatePayment }?.paymentMethod?.type
  }

  /**
   * Handles the response from a Connect cart operation
   */
  override fun onCartResponse(cartResponse: CartResult.CartResultBase, userId: String?) {

    siteId?.let { siteId ->
      checkoutService.checkout(
        if (DevelopmentFlags.CONSPLAT_CARTING_APPT_P0.isEnabled && checkoutService.serviceType == CartServiceType.CONS_PLAT) {
          // The CONS_PLAT request carries no site or user, but it is still sent only when siteId
          // is set.
          CheckoutRequest.ConsPlatCheckoutRequest(getCartServiceName())
        } else {
          CheckoutRequest.ConnectCheckoutRequest(siteId, userId, getCartServiceName())
        }
      )
    }
  }

  override fun syncPosCache(posCache: POSCache) {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return

    // This is null when the cart has no credit card or the cache has no match for its identifier.
    var creditCard = cart.payments?.firstOrNull { it.paymentMethod.isCreditCard }
      ?.paymentMethod?.uniqueIdentifier?.let { uniqueIdentifier ->
        // fetch credit card from pos cache
        POSPaymentUtils.findCustomerPaymentMethod(
          posCache.getAllCustomerPaymentMethods(),
          posCache.getAllValidPaymentMethods(),
          uniqueIdentifier
        )
      }
    // Start with the cart total
    val amountWrapper = AmountWrapper(cart.totals.total ?: BigDecimal.ZERO)
    // The card entry carries the remainder left after gift card and account amounts.
    creditCard?.run {
      // The credit card is recorded with the cart total less the gift card and account amounts
      amountWrapper.addPayment(
        this,
        (cart.totals.total ?: BigDecimal.ZERO).subtract(
          cart.payments.filter { it.paymentMethod.isGiftCard || it.paymentMethod.isAccount }
            .fold(BigDecimal.ZERO) { acc, payment ->
              acc.add(payment.consumption.amount ?: BigDecimal.ZERO)
            }
        )
      )

    }
    // Gift card payments are added before account payments.
    cart.payments.filter { it.paymentMethod.isGiftCard }
      .forEach { payment ->
        amountWrapper.addPayment(
          payment.paymentMethod,
          payment.consumption.amount ?: BigDecimal.ZERO
        )
      }
    // Add the account payments
    cart.payments.filter { it.paymentMethod.isAccount }
      .forEach { payment ->
        amountWrapper.addPayment(
          payment.paymentMethod,
          payment.consumption.amount ?: BigDecimal.ZERO
        )
      }
    posCache.setAmountWrapper(amountWrapper)
  }

  /**
   * Checks if the cart has any card payment methods (credit or exchange)
   */
  override fun hasCardPayment(): Boolean {
    // Without a cart this is false. With a cart it is also true when the cart is
    // eligibility-restricted, which makes supportsSplitTender return false.
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    // Check if any of the payment methods are credit cards or exchange cards
    return cart.payments.any { it.paymentMethod.isCreditCard || it.paymentMethod.isExchangeCard }
        // Or the cart already has payment methods
        || hasPaymentMethod()
  }

  /**
   * This toggles the account payment. It adds the first available account when none is applied,
   * and otherwise removes every account payment.
   */
  override fun handleAccountPayment() {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return

    val updatedMethods = cart.payments.map { it.paymentMethod }.toMutableList()
    val accountPayments = updatedMethods.filter { it.isAccount }

    if (accountPayments.isEmpty()) {
      // Adding account payment - get first available account
      val accountMethod = availablePaymentMethods["Account"]?.firstOrNull()
      accountMethod?.let { updatedMethods.add(it) }
    } else {
      // Removing existing account payments
      accountPayments.forEach { updatedMethods.remove(it) }

      // Ensure there's at least one credit card payment
      if (updatedMethods.none { it.isCreditCard }) {
        // A credit card is added so the remaining list still has a card to take the balance.
        availablePaymentMethods["CreditCard"]?.let { creditCards ->
          updatedMethods.add(creditCards.first())
        }
      }
    }

    applyPaymentSplit(updatedMethods)
  }

  /**
   * Returns the cart currently held in the cart state.
   */
  override suspend fun getConnectCart(
    siteId: Int,
    userId: String?
  ): Cart? {
    return cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    }
  }

  /**
   * Without a cart, nothing is sent. The allocator's keys must be ConnectPaymentMethodType, or the
   * casts below throw ClassCastException.
   */
  private fun applyPaymentSplit(listOfPaymentMethods: List<PaymentMethod>) {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return

    // Convert to our internal payment method representation
    val checkoutPaymentMethods = listOfPaymentMethods.map { it.toCheckoutPaymentMethod() }

    // Calculate total due from the cart
    val totalDue = cart.totals.total ?: BigDecimal.ZERO

    // Allocate payment amounts across payment methods
    val paymentMap = paymentAllocator.allocatePaymentAmounts(checkoutPaymentMethods, totalDue)

    // An empty allocation goes to the split branch and replaces the payments with an empty map.
    siteId?.let { siteId ->
      if (paymentMap.size == 1) {
        // Single payment method - add as a regular payment
        val paymentMethod =
          (paymentMap.keys.first() as PaymentMethodTypeAction.ConnectPaymentMethodType).paymentMethod
        checkoutService.addPaymentMethod(
          PaymentRequest.ConnectPaymentMethod(siteId, null, paymentMethod)
        )
      } else {
        // Multiple payment methods - add as a split tender
        val connectPaymentMap = paymentMap.mapKeys { (key, _) ->
          (key as PaymentMethodTypeAction.ConnectPaymentMethodType).paymentMethod
        }
        checkoutService.setPaymentMethods(
          ReplacePaymentsResult.ConnectReplacePayments(siteId, null, connectPaymentMap)
        )
      }
    }
  }

  /**
   * Attempts to apply a promo code
   */
  override suspend fun applyPromoCode(inputtedCode: String): PaymentMethodAction? {
    // This returns null when siteId is null. The entered code is sent as the gift card balance id.
    return siteId?.let {
      promoCodeUseCase.fetchGiftCardBalance(
        GiftCardRequests.ConnectGiftCardRequest(
          gcExternalId = inputtedCode,
          siteId = it
        )
      )
    }
  }

  override fun getPricingOptionName(lastCart: CartResult.CartResultBase): String {
    // This returns an empty string when there is no cart or no item. Only the first item's name is
    // used.
    val cart = CartExtensions.asCart(lastCart) ?: return ""
    val name = cart.items.firstOrNull()?.item?.name ?: ""
    return name
  }

  /**
   * Checks the cart against the cart eligibility rules
   */
  override fun hasPaymentMethod(): Boolean {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    return CartEligibility.isRestricted(cart)
  }

  /**
   * Checks if the cart has any discounts
   */
  override fun isEditable(): Boolean {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    // a null discount list counts as no discounts
    return cart.discounts?.isNotEmpty() ?: return false
  }

  /**
   * Checks if credit card or exchange card payment methods are available
   */
  override fun hasCreditCardPayment(): Boolean =
    "CreditCard" in availablePaymentMethods.keys || "ExchangeCard" in availablePaymentMethods.keys

  /**
   * Checks if the cart has a gift card payment
   */
  override fun hasCartItems(): Boolean {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    return cart.payments.any { it.paymentMethod.isGiftCard }
  }

  /**
   * Checks if the cart has an account payment
   */
  override fun isCartEmptyAllowed(): Boolean {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    return cart.payments.any { it.paymentMethod.isAccount }
  }

  override fun isLoading(): Boolean {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return false

    // This is true whenever the cart holds any payment.
    return cart.payments?.isNotEmpty() ?: false
  }

  /**
   * Gets the name of the payment method currently applied to the Connect cart
   */
  override val paymentMethodName: String? get() {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return null

    // Find the first alternate payment method
    return cart.payments.firstOrNull { it.paymentMethod.isAlternatePayment }?.paymentMethod?.name
  }

  override val promoCode: String? get() {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return null

    return POSPaymentUtils.getPromoCodeDiscountItem(cart)?.id
  }

  override fun unsupportedOperation() {
    val cart = cartState.value?.first?.let { cartResult ->
      CartExtensions.asCart(cartResult)
    } ?: return

    // Get all current payment methods from the cart
    val currentPaymentMethods: MutableList<PaymentMethod> =
      cart.payments.map { it.paymentMethod }.toMutableList()

    // Add any gift cards that aren't already in the cart
    availablePaymentMethods["GiftCard"]?.forEach {
      // The duplicate check relies on PaymentMethod equality.
      if (!currentPaymentMethods.contains(it)) {
        currentPaymentMethods.add(it)
      }
    }
    applyPaymentSplit(currentPaymentMethods)
  }

  override val serviceType: CartServiceType get() {
    // This is always CONNECT, independent of checkoutService.serviceType checked in
    // onCartResponse.
    return CartServiceType.CONNECT
  }

  /**
   * Adds a method to the available ones of its type (a gift card the client entered, an account).
   */
  fun addPaymentMethod(paymentMethod: PaymentMethod) {
    availablePaymentMethods.getOrPut(paymentMethod.type) { mutableSetOf() }.add(paymentMethod)
  }

  /**
   * Adds a gift card to the available payment methods
   */
  fun addGiftCardPayment(gcPaymentMethod: PaymentMethod) {
    // Get the known gift cards
    val currentPaymentMethods = availablePaymentMethods["GiftCard"]
    // A gift card equal to one already in the set is not added a second time.
    if (currentPaymentMethods != null) {
      currentPaymentMethods.add(gcPaymentMethod)
    } else {
      availablePaymentMethods.putIfAbsent(
        "GiftCard",
        mutableSetOf(gcPaymentMethod)
      )
    }
  }
}
