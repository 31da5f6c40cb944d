/*
 * Positional adapters from checkout argument names onto this package's named-parameter breadcrumb
 * and cart functions. Each call only renames arguments and, when params is given, copies it into a
 * plain attribute map.
 */
package app.analytics

import app.analytics.AnalyticsConstants.ScreenView
import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import java.util.Locale
import tracking.AnalyticsParam

// The checkout trackers' forms of the breadcrumb calls: the event label is the breadcrumb's name,
// the event name its feature, and params its additional attributes. One parameter of each is a
// wider type than in the plain form, so a call without names still picks the plain form.

fun trackScreenViewEvent(
    screenView: ScreenView,
    eventName: String,
    region: String,
    params: Map<out AnalyticsParam, Any?>?,
) = trackScreenViewEvent(screenView = screenView, feature = eventName, region = region, additionalAttributes = params?.toAttributes())

/**
 * A missing params map stays null instead of becoming an empty map.
 */
fun trackFeatureBreadcrumb(
    eventLabel: String,
    eventName: String,
    region: String,
    screenName: String,
    actionName: String,
    status: String,
    params: Map<out AnalyticsParam, Any?>?,
) = trackFeatureBreadcrumb(
    name = eventLabel,
    feature = eventName,
    region = region,
    screen = screenName,
    action = actionName,
    status = status,
    additionalAttributes = params?.toAttributes(),
)

/**
 * Has the same shape as the feature breadcrumb, without a status.
 */
fun trackInteraction(
    eventLabel: String,
    eventName: String,
    region: String,
    screenName: String,
    actionName: String,
    params: Map<out AnalyticsParam, Any?>?,
) = trackInteraction(
    name = eventLabel,
    feature = eventName,
    region = region,
    screen = screenName,
    action = actionName,
    additionalAttributes = params?.toAttributes(),
)

/**
 * siteId fills the clientId parameter, and the error text becomes a String; a null error stays
 * null.
 */
fun trackCartEvent(
    eventLabel: String,
    region: String,
    status: String,
    siteId: Int?,
    cart: Cart?,
    locale: Locale?,
    error: CharSequence?,
) = trackCartEvent(
    name = eventLabel,
    region = region,
    status = status,
    clientId = siteId,
    cart = cart,
    studioLocale = locale,
    errorMessage = error?.toString(),
)

/**
 * Uses the same mapping as trackCartEvent, for a CartV2 cart.
 */
fun trackCartV2(
    eventLabel: String,
    region: String,
    status: String,
    siteId: Int?,
    cart: CartV2?,
    locale: Locale?,
    error: CharSequence?,
) = trackCartV2(
    name = eventLabel,
    region = region,
    status = status,
    clientId = siteId,
    cart = cart,
    studioLocale = locale,
    errorMessage = error?.toString(),
)

/** The cart's breadcrumb attributes for [studioId], as a map the caller may add to. */
fun Cart.cartAttributes(studioId: Int?): MutableMap<AnalyticsParam, Any> =
    cartAttributes(cart = this, studioId = studioId)
        .mapNotNull { (key, value) -> value?.let { key to it } }
        .toMap(mutableMapOf())

/**
 * mapKeys builds a new map, turning the out-projected key type into the plain AnalyticsParam map
 * the breadcrumb functions take. Later changes to the caller's map therefore don't reach the
 * breadcrumb.
 */
private fun Map<out AnalyticsParam, Any?>.toAttributes(): Map<AnalyticsParam, Any?> = mapKeys { it.key }
