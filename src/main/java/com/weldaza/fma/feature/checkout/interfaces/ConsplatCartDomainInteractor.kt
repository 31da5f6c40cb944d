/*
 * Implements the cart contract for the CONS_PLAT cart by reading the current CartV2 from the
 * injected CartViewModel's cartState and sending changes to that view model as request objects.
 * Every query reads the latest emitted state on each call, and nothing about the cart is stored
 * here. Commands such as handleAccountPayment, removePromoCode and resetCart dispatch addPayment,
 * removePaymentMethod or removeDiscount requests. getConnectCart is the one member that calls the
 * sales API directly, turning its callbacks into a suspend call.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.cart.findSelectedPaymentMethod
import app.cart.hasAccountPaymentMethod
import app.checkout.CartInitialization
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.DiscountAction
import app.checkout.PaymentMethodAction
import app.checkout.PaymentRequest
import app.checkout.RemovePaymentRequest
import app.checkout.asCartV2
import com.android.volley.Response
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.util.AmountWrapper
import com.weldaza.fma.util.POSCache
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ClientPaymentMethod
import com.lorrenor.consplat.data.enums.CartItem
import com.lorrenor.consplat.utils.DiscountType
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.connect.utils.awaitApiCall
import org.koin.java.KoinJavaComponent
import sales.SalesApi as CartService
import payments.hasSelectedPaymentMethod
import payments.isPrimaryPaymentMethod
import payments.toClientPaymentMethod
import payments.uniqueIdentifier
import java.math.BigDecimal

class ConsplatCartDomainInteractor : CartDomainInteractor {

    /**
     * Resolved from Koin on first access, so the dependency graph must provide a CartViewModel
     * before any member below is used.
     */
    val cartViewModel: CartViewModel by KoinJavaComponent.inject(CartViewModel::class.java)


    fun getScaUri(): String {
        return CartDomainInteractor.ScaUriHelper.getScaUri(this)
    }

    /**
     * Only the ConsPlat-converted initialization is forwarded; any other variant is ignored
     * without error.
     */
    override fun initializeCart(initializeValues: CartInitialization) {
        when(initializeValues) {
            is CartInitialization.ConsPlatConvertedInitializeCart -> cartViewModel.initializeCart(initializeValues)
            else -> {}
        }
    }

    /**
     * Resetting sends only a NoPaymentMethod removal request to the view model.
     */
    override fun resetCart() {
        cartViewModel.removePaymentMethod(RemovePaymentRequest.NoPaymentMethod)
    }

    override fun isEditable(): Boolean {
        return false
    }

    override fun hasCartItems(): Boolean {
        // False when no state was emitted, when the result does not convert to CartV2, or when it
        // has no items.
        return cart?.items?.isNotEmpty() ?: false
    }

    override fun isCartEmptyAllowed(): Boolean {
        return false
    }

    override fun isLoading(): Boolean {
        return cartViewModel.isLoading()
    }

    override fun hasPaymentMethod(): Boolean {
        return findSelectedPaymentMethod() != null
    }

    override val zeroBalance: BigDecimal
        get() = BigDecimal.ZERO

    /**
     * The code is sent to the view model as a ConsPlat gift-card payment, and the fixed
     * PaymentMethodReset is returned because addPayment reports no outcome here.
     */
    override suspend fun applyPromoCode(inputtedCode: String): PaymentMethodAction.PaymentMethodReset {
        cartViewModel.addPayment(PaymentRequest.ConsPlatGiftCard(gcInputtedCode = inputtedCode))
        return PaymentMethodAction.PaymentMethodReset
    }

    override fun onCartResponse(cartResponse: CartResult.CartResultBase, userId: String?) {
        // With the flag on, every cart response starts checkout, passing the SCA return link; with
        // it off, responses are ignored.
        if (DevelopmentFlags.CONSPLAT_CARTING_APPT_P0.isEnabled) {
            cartViewModel.checkout(CheckoutRequest.ConsPlatCheckoutRequest(getScaUri()))
        }
    }

    override fun hasCardPayment(): Boolean {
        val currentCart = cart ?: return false
        // True when any selected method resolves to CreditCard or ExchangeCard, or when
        // hasSelectedPaymentMethod holds for the cart.
        return currentCart.selectedPaymentMethods.any { selected ->
            listOf("CreditCard", "ExchangeCard").contains(currentCart.findSelectedPaymentMethod(selected)?.type)
        } || hasSelectedPaymentMethod(currentCart)
    }

    override fun handleAccountPayment() {
        // Toggles the account payment using the id of the first Account-type client method: it is
        // removed if already applied and added otherwise. Nothing happens if there is no cart or
        // no Account method.
        cart?.let { currentCart ->
            currentCart.referenceDetails?.clientPaymentMethods?.firstOrNull {
                it.type == "Account"
            }?.id?.let { id ->
                if (currentCart.hasAccountPaymentMethod()) {
                    cartViewModel.removePaymentMethod(RemovePaymentRequest.ConsPlatRemovePaymentMethod(id))
                } else {
                    cartViewModel.addPayment(PaymentRequest.ConsPlatPaymentMethod(id))
                }
            }
        }
    }

    /**
     * Null when no selected method resolves to a primary client payment method.
     */
    override val paymentMethodType: String?
        get() = findSelectedPaymentMethod()?.type

    override val paymentMethodName: String?
        get() = findSelectedPaymentMethod()?.type

    override fun hasCreditCardPayment(): Boolean {
        // Looks at the client payment methods offered on the cart, not the selected ones.
        val paymentMethodType = cart?.referenceDetails?.clientPaymentMethods?.firstOrNull {
            it.type == "CreditCard" ||
                    it.type == "ExchangeCard"
        }
        return paymentMethodType != null
    }

    override fun supportsSplitTender(): Boolean {
        return false
    }

    // Any failure while loading the Connect cart yields null
    override suspend fun getConnectCart(siteId: Int, userId: String?): Cart? {
        return try {
            // awaitApiCall connects the Volley success listener and failure callback to this
            // coroutine. The catch below turns any thrown failure into null.
            awaitApiCall<Cart?> { success, failure ->
                CartService.getCart(
                    siteId,
                    Response.Listener<Cart?> { success(it) },
                    failure,
                    userId
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun getBalanceByType(type: String): BigDecimal {
        return when(type) {
            "GiftCard" -> {
                // Sums every gift card's balance, counting a missing balance as 0.0. For example,
                // balances 10.5, null and 4.25 give 14.75.
                cart?.referenceDetails?.giftCards?.map { ( it.balance ?: 0.0 )}?.sum()?.toBigDecimal() ?: BigDecimal.ZERO
            }
            "Account" -> {
                BigDecimal.ZERO
            }
            else -> BigDecimal.ZERO
        }
    }

    override fun syncPosCache(posCache: POSCache) {
        // Does nothing when there is no cart. The whole cart total is assigned to the matched POS
        // payment mode, and posCache.amountWrapper is replaced on each call.
        cart?.let { currentCart ->
            val selectedPaymentMethod = currentCart.selectedPaymentMethods.firstOrNull()
            val paymentMethodId = selectedPaymentMethod?.id

            // Prefers the client method whose id matches the first selected method and whose type
            // is CreditCard. Otherwise it falls back to the first client method whose details
            // report CreditCard.
            val selectedConsumerMethod = currentCart.referenceDetails?.clientPaymentMethods?.firstOrNull { consumerMethod ->
                selectedPaymentMethod != null &&
                        paymentMethodId != null &&
                        consumerMethod.id == paymentMethodId &&
                        consumerMethod.type == "CreditCard"
            } ?: currentCart.referenceDetails?.clientPaymentMethods?.firstOrNull {
                it.details?.type == "CreditCard"
            }

            val uniqueId = selectedConsumerMethod?.let { uniqueIdentifier(it) }
            // Matches on the shared unique identifier. When no credit card was found, uniqueId is
            // null and a POS method matches only if its identifier is also null.
            val selectedPaymentMode = posCache.paymentMethods.firstOrNull { it.getUniqueIdentifier() == uniqueId }
            // A missing total becomes zero. For a total of 42.0, the wrapper starts at 42 and, if
            // a mode matched, assigns all 42 to it.
            val amountWrapper = AmountWrapper(currentCart.totals?.total?.toBigDecimal() ?: BigDecimal.ZERO)
            if(selectedPaymentMode != null) amountWrapper.setPaymentAmount(selectedPaymentMode, currentCart.totals?.total?.toBigDecimal() ?: BigDecimal.ZERO)
            posCache.amountWrapper = amountWrapper
        }
    }

    override fun getPricingOptionName(lastCart: CartResult.CartResultBase): String? {
        // Returns an empty string, never null, when the result is not a CartV2, holds no
        // pricing-option item, or has no pricing option with a matching id.
        val currentCart = lastCart.asCartV2 ?: return ""
        val cartPricingOptionId = currentCart.items.firstOrNull { item ->
            item.itemType == CartItem.PRICING_OPTION.value
        }?.pricingOptionId ?: return ""
        return currentCart.referenceDetails?.pricingOptions?.firstOrNull { pricingOption ->
            pricingOption.id == cartPricingOptionId
        }?.name ?: ""
    }

    override fun unsupportedOperation() {
        TODO("Not yet implemented")
    }

    override fun removePromoCode(userId: String?) {
        // Removes the discount identified by promoCode, which is a discount id; nothing is sent
        // when no promo discount exists.
        promoCode?.let {
            cartViewModel.removeDiscount(DiscountAction.ConsPlatRemoveDiscount(discountId = it))
        }
    }

    /**
     * The id of the first discount typed as a promo code, not the code text the user entered.
     */
    override val promoCode: String?
        get() = cart?.discounts?.firstOrNull { it.discountType == DiscountType.PROMO_CODE.value }?.id

    /**
     * Recomputed on each access from the view model's latest state; null before any emission or
     * for results that do not convert to CartV2.
     */
    private val cart: CartV2?
        get() =
            (cartViewModel.cartState.value?.first?.let { responseObj -> responseObj.asCartV2 })

    private fun findSelectedPaymentMethod(): ClientPaymentMethod? {
        return cart?.let { cart ->
            if (hasSelectedPaymentMethod(cart)) {
                // Returns null if no selected method converts to a primary client payment method,
                // even though a selected method exists.
                cart.selectedPaymentMethods.mapNotNull { paymentMethodItem ->
                        toClientPaymentMethod(paymentMethodItem, cart)
                    }.firstOrNull { consumerPaymentMethod ->
                            isPrimaryPaymentMethod(consumerPaymentMethod)
                        }
            } else {
                null
            }
        }
    }

    override val serviceType: CartServiceType
        get() = CartServiceType.CONS_PLAT
}
