/*
 * Declares the suspending calls checkout uses to reach the cart backend: fetching a standard id,
 * starting or restarting a cart, changing items, payments, promos and discounts, joining a
 * waitlist, checking out and deleting. Every call except fetchStandardId and deleteCart returns a
 * CartResult, so each cart change gives the caller a result to inspect. fetchStandardId may return
 * null, and deleteCart returns nothing.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.CartActionWrapper
import app.checkout.CartInitialization
import app.checkout.CartItemRequest
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.DeleteCartRequest
import app.checkout.DiscountAction
import app.checkout.PaymentRequest
import app.checkout.PricingAction
import app.checkout.PromoCodeRequest
import app.checkout.RemovePaymentRequest
import checkout.UpdateCartRequest
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.core.domain.interactor.StandardIdRequest

interface CheckoutApiService {
    suspend fun fetchStandardId(
        standardIdRequest: StandardIdRequest
    ): StandardIdDataModel?

    suspend fun initializeCart(initializeCartValues: CartInitialization): CartResult
    suspend fun reinitializeCart(initializeCartValues: CartInitialization): CartResult
    /**
     * furtherProcessingRequired defaults to false here and on the other calls that declare it, so
     * existing callers need not pass it.
     */
    suspend fun removePaymentMethodFromCart(removePaymentMethodValues: RemovePaymentRequest, furtherProcessingRequired: Boolean = false): CartResult
    suspend fun addPromo(addPromoValues: PromoCodeRequest): CartResult
    /**
     * Unlike the request-object calls, this takes site and user ids as nullable strings and the
     * class id as a Long.
     */
    suspend fun joinWaitlist(siteId: String?, userId: String?, classId: Long, isWaitlisting: Boolean): CartResult
    suspend fun updateCart(updateCartValues: UpdateCartRequest): CartResult
    suspend fun getCurrentCart(currentCartValues: CartRequest, furtherProcessingRequired: Boolean = false): CartResult
    suspend fun addItemToCart(addItemValues: CartItemRequest, furtherProcessingRequired: Boolean = false): CartResult
    suspend fun addPaymentMethod(addPaymentValues: PaymentRequest, furtherProcessingRequired: Boolean = false): CartResult
    suspend fun checkout(checkoutValues: CheckoutRequest): CartResult
    suspend fun removeItem(removeItemValues: PricingAction): CartResult
    suspend fun removeDiscount(removeDiscountValues: DiscountAction): CartResult
    suspend fun updateBookWith(
        serviceCartItemId: String?,
        bookWith: String?
    ): CartResult
    suspend fun updateItem(updateItemRequestType: CartActionWrapper): CartResult
    suspend fun deleteCart(deleteCartValues: DeleteCartRequest)
}
