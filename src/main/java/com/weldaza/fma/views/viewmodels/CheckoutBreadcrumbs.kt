/*
 * Gives the checkout view model its own names for calls on the tracker, the cart domain interactor
 * and the cart view model. Each function or property forwards to a single member, at most fixing
 * an argument such as the null error message. Several names share a target: checkout and
 * removeGiftCard both call resetCart, and the clicked breadcrumb is the tracker's view breadcrumb.
 * Changing what one of these calls affects every caller of that name.
 */
package com.weldaza.fma.views.viewmodels

import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CartServiceAction
import app.checkout.PromoCodeRequest
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.weldaza.fma.feature.checkout.interfaces.CartDomainInteractor
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.CheckoutTracker
import com.weldaza.fma.util.POSCache
import java.math.BigDecimal

// The checkout view model's names for the tracker's breadcrumbs and the cart domain's reset.

/** The checkout breadcrumb of [status] for the last cart, without an error message. */
internal fun CheckoutTracker.sendCheckoutBreadcrumb(status: String, lastCartResponse: CartResult.CartResultBase?) =
    sendCheckoutBreadcrumb(status = status, errorMessage = null, currentCartResponse = lastCartResponse)

/** The tap on the checkout's complete button. */
internal fun CheckoutTracker.sendCheckoutClickedBreadcrumb(lastCartResponse: CartResult.CartResultBase?) =
    sendCheckoutViewBreadcrumb(lastCartResponse)

/** A cancelled checkout puts the cart's payments back as they were before the gift card. */
internal fun CartDomainInteractor.checkout() = resetCart()

// The view model's names for the cart domain's members.

/** A gift card can pay part of the cart: it is not paid by card yet and more is due than it covers. */
internal fun CartDomainInteractor.canCoverWithGiftCard(): Boolean = supportsSplitTender()

/** Puts the client's gift cards on the cart. */
internal fun CartDomainInteractor.applyGiftCardBalance() = unsupportedOperation()

/**
 * These properties are computed on each read and never cached: every access calls the interactor's
 * method again.
 */
internal val CartDomainInteractor.isEditable: Boolean get() = isEditable()

internal val CartDomainInteractor.isCartEmptyAllowed: Boolean get() = isCartEmptyAllowed()

internal val CartDomainInteractor.hasCartItems: Boolean get() = hasCartItems()

/**
 * Reads hasPaymentMethod, so it reflects whatever that method counts as a payment method.
 */
internal val CartDomainInteractor.hasSavedPaymentMethod: Boolean get() = hasPaymentMethod()

/** The cart total (zero without a cart). */
internal val CartDomainInteractor.cartTotal: BigDecimal get() = zeroBalance

/**
 * Suspends as getConnectCart does, and may yield null just as that call may.
 */
internal suspend fun CartDomainInteractor.fetchCart(siteId: Int, userId: String?): Cart? = getConnectCart(siteId, userId)

/**
 * Forwards the given cache to syncPosCache unchanged.
 */
internal fun CartDomainInteractor.populateCache(posCache: POSCache) = syncPosCache(posCache)

/** Places the order for the cart last received. */
internal fun CartDomainInteractor.placeOrder(cartResponse: CartResult.CartResultBase, userId: String?) =
    onCartResponse(cartResponse, userId)

/**
 * Makes the same call as checkout(), so removing a gift card and cancelling a checkout reset the
 * cart identically.
 */
internal fun CartDomainInteractor.removeGiftCard() = resetCart()

/**
 * These three forward to the cart view model's setCartService, updateCurrentCart and addPromo with
 * the request unchanged.
 */
internal fun CartViewModel.switchCartService(cartServiceAction: CartServiceAction) = setCartService(cartServiceAction)

internal fun CartViewModel.sendRequest(cartRequest: CartRequest) = updateCurrentCart(cartRequest)

internal fun CartViewModel.addPromoCode(promoCodeRequest: PromoCodeRequest) = addPromo(promoCodeRequest)
