/*
 * Declares the cart contract that checkout code calls to set up, read and change a cart, with one
 * implementation per CartServiceType. Its members group into cart setup and reset, balance and
 * payment-method queries, promo codes, and copying cart state into POSCache. The nested
 * ScaUriHelper builds the strong-customer-authentication return link.
 */
package com.weldaza.fma.feature.checkout.interfaces

import android.net.Uri
import app.checkout.CartInitialization
import app.checkout.CartResult
import app.checkout.PaymentMethodAction
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.util.POSCache
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.math.BigDecimal

interface CartDomainInteractor {
    val serviceType: CartServiceType
    fun initializeCart(initializeValues: CartInitialization)
    fun resetCart()
    val zeroBalance: BigDecimal
    fun removePromoCode(userId: String?)
    fun getBalanceByType(type: String): BigDecimal
    val paymentMethodType: String?
    fun supportsSplitTender(): Boolean
    fun onCartResponse(cartResponse: CartResult.CartResultBase, userId: String?)
    fun syncPosCache(posCache: POSCache)
    fun hasCardPayment(): Boolean
    fun handleAccountPayment()
    /**
     * Suspends until the Connect cart loads; a null result means no cart was returned.
     */
    suspend fun getConnectCart(siteId: Int, userId: String?): Cart?
    val paymentMethodName: String?
    fun isLoading(): Boolean
    val promoCode: String?
    suspend fun applyPromoCode(inputtedCode: String): PaymentMethodAction?
    fun isEditable(): Boolean
    fun hasCreditCardPayment(): Boolean
    fun isCartEmptyAllowed(): Boolean
    fun unsupportedOperation()
    fun getPricingOptionName(lastCart: CartResult.CartResultBase): String?
    fun hasPaymentMethod(): Boolean
    fun hasCartItems(): Boolean

    object ScaUriHelper {
        fun getScaUri(cartDomainInteractor: CartDomainInteractor): String {
            return Uri.Builder()
                .scheme("exampleapp")
                .authority("app.example")
                .appendPath("checkout")
                .appendPath("sca")
                .build().toString()
        }
    }
}
