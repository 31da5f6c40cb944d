/*
 * Keeps the same stored context and setters as the analytics tracker, but only two methods send
 * anything. The cart view goes to trackCartScreenView with the formatted region and no cart
 * params. The checkout result goes to trackCartV2. The payment method, checkout view and error
 * breadcrumbs do nothing. The cart is read only from a ConsPlatCartResponse, so a Connect response
 * reaches trackCartV2 as a null cart.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.analytics.AnalyticsConstants
import analytics.trackCartScreenView
import app.analytics.trackCartV2
import app.checkout.CartResult
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import java.util.Locale
import tracking.RegionFormatter
import tracking.StatusFormatter

class NoOpCheckoutTracker(
    studioLocale: Locale?,
    clientId: Int?,
    region: String?,
    studioId: Int?,
) : CheckoutTracker {

    private var locale = studioLocale
    private var clientId = clientId
    private var region = region
    private var studioId = studioId

    override fun setLocale(locale: Locale?) {
        this.locale = locale
    }

    override fun setClientId(clientId: Int?) {
        this.clientId = clientId
    }

    override fun setRegion(region: String?) {
        this.region = region
    }

    override fun setStudioId(studioId: Int?) {
        this.studioId = studioId
    }

    fun getClientId(): Int? {
        return clientId
    }

    fun getRegion(): String? {
        return region
    }

    fun getLocale(): Locale? {
        return locale
    }

    override fun sendCartViewBreadcrumb(currentCartResponse: CartResult.CartResultBase?) {
        // currentCartResponse is not read here; only the screen, event name and region are sent.
        trackCartScreenView(
            screenView = AnalyticsConstants.ScreenViews.cart,
            eventName = AnalyticsConstants.EventName.cartCheckout,
            region = RegionFormatter.format(region.orEmpty())
        )
    }

    override fun sendCheckoutBreadcrumb(
        status: String,
        errorMessage: String?,
        currentCartResponse: CartResult.CartResultBase?
    ) {
        // Client id and locale are read from the fields at call time, and an errorMessage of null
        // passes through unchanged.
        trackCartV2(
            eventLabel = AnalyticsConstants.EventLabel.cart,
            region = RegionFormatter.format(region.orEmpty()),
            status = StatusFormatter.format(status),
            siteId = clientId,
            cart = (currentCartResponse as? CartResult.ConsPlatCartResponse)?.cart,
            locale = locale,
            error = errorMessage
        )
    }

    /**
     * This method and the two after it ignore all their arguments, so these steps produce no event
     * from this tracker.
     */
    override fun sendCheckoutErrorBreadcrumb(
        currentCartResponse: CartResult.CartResultBase?,
        errorType: BreadCrumbErrorTypes
    ) {
        // No-op.
    }

    override fun sendPaymentMethodBreadcrumb(
        currentCartResponse: CartResult.CartResultBase?,
        paymentMethodName: String,
        status: String
    ) {
        // No-op.
    }

    override fun sendCheckoutViewBreadcrumb(currentCartResponse: CartResult.CartResultBase?) {
        // No-op.
    }
}
