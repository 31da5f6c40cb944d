/*
 * Contract shared by the analytics and no-op trackers. Four setters replace the stored studio
 * context. Five send methods report the cart view, the payment method choice, the checkout button
 * tap, the checkout result and checkout errors.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.checkout.CartResult
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import java.util.Locale

interface CheckoutTracker {
    fun setLocale(locale: Locale?)
    fun setClientId(clientId: Int?)
    fun setRegion(region: String?)
    fun setStudioId(studioId: Int?)

    fun sendCartViewBreadcrumb(currentCartResponse: CartResult.CartResultBase?)

    fun sendPaymentMethodBreadcrumb(
        currentCartResponse: CartResult.CartResultBase?,
        paymentMethodName: String,
        status: String
    )

    fun sendCheckoutViewBreadcrumb(currentCartResponse: CartResult.CartResultBase?)

    /**
     * errorMessage defaults to null but sits before currentCartResponse, so a caller that omits it
     * must pass currentCartResponse by name.
     */
    fun sendCheckoutBreadcrumb(
        status: String,
        errorMessage: String? = null,
        currentCartResponse: CartResult.CartResultBase?
    )

    fun sendCheckoutErrorBreadcrumb(
        currentCartResponse: CartResult.CartResultBase?,
        errorType: BreadCrumbErrorTypes
    )
}
