/*
 * Declares the cart view-model contract: commands that change the cart (items, payments,
 * discounts, promo codes, checkout, booking) plus the observable cartState holding the latest
 * CartResult. Callers send a request object and then read the outcome from cartState rather than
 * from a return value. CartPaymentChecks reads that state to decide whether payment items are
 * present.
 */
package com.weldaza.fma.feature.checkout.interfaces

import androidx.lifecycle.LiveData
import app.checkout.CartInitialization
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CartServiceAction
import app.checkout.CartStatus
import app.checkout.CartItemRequest
import app.checkout.CheckoutRequest
import app.checkout.DiscountAction
import app.checkout.BookWithRequest
import app.checkout.PaymentRequest
import app.checkout.PricingOptionsResult
import app.checkout.PromoCodeRequest
import app.checkout.RemovePaymentRequest
import app.checkout.ReplacePaymentsResult
import app.checkout.CartActionWrapper
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.core.domain.interactor.StandardIdRequest
import com.weldaza.fma.feature.checkout.CartServiceType

interface CartViewModel {
    val serviceType: CartServiceType
    fun initializeCart(initializeCartValues: CartInitialization)
    suspend fun fetchStandardId(standardIdRequest: StandardIdRequest): StandardIdDataModel?
    fun removePaymentMethod(removePaymentMethodValues: RemovePaymentRequest)
    fun setCartService(cartServiceInput: CartServiceAction)
    fun addItems(addMultipleItemValues: PricingOptionsResult)
    fun reinitializeCart(initializeCartValues: CartInitialization)
    fun isLoading(): Boolean
    fun setPaymentMethods(paymentMethods: ReplacePaymentsResult)
    fun addPayment(addPaymentValues: PaymentRequest)
    fun updateCurrentCart(currentCartValues: CartRequest)
    /**
     * Emits the latest cart result paired with a Boolean; readers such as CartPaymentChecks use
     * only the first element.
     */
    val cartState: LiveData<Pair<CartResult?, Boolean>>
    fun removeDiscount(removeDiscountValues: DiscountAction)
    fun updateItem(updateItemRequestType: CartActionWrapper)
    fun checkout(checkoutValues: CheckoutRequest)
    fun bookClass(siteId: String, userId: String, classId: Long, isWaitlisting: Boolean)
    fun addPaymentMethod(addPaymentValues: PaymentRequest)
    fun bookWith(bookWithRequest: BookWithRequest)
    fun addItem(addItemValues: CartItemRequest)
    fun reset()
    fun removeAllItems(removeAllItemsRequestType: CartStatus)
    fun addPromo(addPromoValues: PromoCodeRequest)

    object CartPaymentChecks {

        // Chooses the check by result type: a Connect response asks its cart for payment items,
        // and a ConsPlat response needs at least one selected payment method. For example, a
        // ConsPlat cart with an empty selectedPaymentMethods list gives false.
        fun hasPaymentItems2(cartViewModel: CartViewModel): Boolean {
            return when (val response = cartViewModel.cartState.value?.first) {
                is CartResult.ConnectCartResponse -> response.cart.hasPaymentItems()
                is CartResult.ConsPlatCartResponse -> response.cart.selectedPaymentMethods
                    .isNotEmpty()
                // This covers both an unset LiveData value and a pair whose result is null, so no
                // cart state means no payment items.
                null -> false
                else -> true
            }
        }

    }
}
