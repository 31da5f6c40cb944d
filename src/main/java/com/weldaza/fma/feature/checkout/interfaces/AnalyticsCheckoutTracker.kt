/*
 * Holds studio context (locale, client id, region, studio id), taken from the constructor and
 * replaceable through the setters, and turns checkout steps into analytics calls. Every send
 * formats the stored region through RegionFormatter, with a null region passed as an empty string.
 * Most sends build a params map from the cart through buildBreadcrumbParams, and a method may add
 * one entry of its own. sendCheckoutBreadcrumb instead passes the cart, client id and locale
 * straight to trackCartEvent. Sends read the fields when they run, so a setter affects only the
 * events sent after it.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.analytics.AnalyticsConstants
import app.analytics.cartAttributes
import app.analytics.trackCartEvent
import analytics.trackCheckoutError
import app.analytics.trackFeatureBreadcrumb
import app.analytics.trackInteraction
import app.analytics.trackScreenViewEvent
import app.checkout.CartResult
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import java.util.Locale
import tracking.AnalyticsParam
import tracking.RegionFormatter
import tracking.StatusFormatter

/**
 * Checkout tracker that sends cart and checkout breadcrumbs to analytics.
 */
class AnalyticsCheckoutTracker(
    studioLocale: Locale?,
    clientId: Int?,
    region: String?,
    studioId: Int?,
) : CheckoutTracker {

    /**
     * These start from the constructor values and change only through the setters below, which are
     * not synchronized.
     */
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

    fun getStudioId(): Int? {
        return studioId
    }

    fun getLocale(): Locale? {
        return locale
    }

    /**
     * A null or non-Connect response still sends the screen view, just with an empty params map.
     */
    override fun sendCartViewBreadcrumb(currentCartResponse: CartResult.CartResultBase?) {
        trackScreenViewEvent(
            screenView = AnalyticsConstants.ScreenViews.cart,
            eventName = AnalyticsConstants.EventName.cartCheckout,
            region = RegionFormatter.format(region.orEmpty()),
            params = buildBreadcrumbParams(currentCartResponse)
        )
    }

    override fun sendPaymentMethodBreadcrumb(
        currentCartResponse: CartResult.CartResultBase?,
        paymentMethodName: String,
        status: String
    ) {
        trackFeatureBreadcrumb(
            eventLabel = AnalyticsConstants.EventLabel.selectPaymentMethod,
            eventName = AnalyticsConstants.EventName.cartCheckout,
            region = RegionFormatter.format(region.orEmpty()),
            screenName = AnalyticsConstants.ScreenViews.cart.screen,
            actionName = AnalyticsConstants.ActionName.select,
            status = StatusFormatter.format(status),
            params = buildBreadcrumbParams(currentCartResponse).apply {
                // put runs after the cart attributes are built, so this replaces any paymentMethod
                // entry they already hold.
                put(AnalyticsConstants.ParamKey.paymentMethod, paymentMethodName)
            }
        )
    }

    /**
     * Reported as a tap on the cart complete button, with the same cart params as the cart view.
     */
    override fun sendCheckoutViewBreadcrumb(currentCartResponse: CartResult.CartResultBase?) {
        trackInteraction(
            eventLabel = AnalyticsConstants.EventLabel.cartCompleteButton,
            eventName = AnalyticsConstants.EventName.cartCheckout,
            region = RegionFormatter.format(region.orEmpty()),
            screenName = AnalyticsConstants.ScreenViews.cart.screen,
            actionName = AnalyticsConstants.ActionName.tap,
            params = buildBreadcrumbParams(currentCartResponse)
        )
    }

    override fun sendCheckoutBreadcrumb(
        status: String,
        errorMessage: String?,
        currentCartResponse: CartResult.CartResultBase?
    ) {
        // This send uses no params map; the client id goes in as siteId, and a null or non-Connect
        // response passes a null cart.
        trackCartEvent(
            eventLabel = AnalyticsConstants.EventLabel.cart,
            region = RegionFormatter.format(region.orEmpty()),
            status = StatusFormatter.format(status),
            siteId = clientId,
            cart = (currentCartResponse as? CartResult.ConnectCartResponse)?.cart,
            locale = locale,
            error = errorMessage
        )
    }

    override fun sendCheckoutErrorBreadcrumb(
        currentCartResponse: CartResult.CartResultBase?,
        errorType: BreadCrumbErrorTypes
    ) {
        trackCheckoutError(
            eventName = AnalyticsConstants.EventName.cartCheckout,
            region = RegionFormatter.format(region.orEmpty()),
            screenName = AnalyticsConstants.ScreenViews.cart.screen,
            params = buildBreadcrumbParams(currentCartResponse).apply {
                // The error type's value is added last, so it overwrites an errorType key from the
                // cart attributes if one exists.
                put(AnalyticsConstants.ParamKey.errorType, errorType.value)
            }
        )
    }

    private fun buildBreadcrumbParams(
        currentCartResponse: CartResult.CartResultBase?
    ): MutableMap<AnalyticsParam, Any> {
        // Only a ConnectCartResponse supplies a cart; null or any other CartResult subtype falls
        // through to the empty map, and studioId is read at call time.
        val connectCart = (currentCartResponse as? CartResult.ConnectCartResponse)?.cart
        // Callers add entries to the result, so the fallback must be mutable.
        return connectCart?.cartAttributes(studioId = studioId) ?: mutableMapOf()
    }
}
