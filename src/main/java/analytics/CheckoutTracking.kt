package analytics

import app.analytics.AnalyticsConstants.ScreenView
import app.analytics.trackError
import app.analytics.trackScreenViewEvent
import tracking.AnalyticsParam

/** An error breadcrumb of the checkout, with its cart attributes in [params]. */
fun trackCheckoutError(
    eventName: String,
    region: String,
    screenName: String,
    params: Map<AnalyticsParam, Any?>?,
) = trackError(feature = eventName, region = region, screen = screenName, additionalAttributes = params)

/** The cart screen's view breadcrumb, without cart attributes. */
fun trackCartScreenView(
    screenView: ScreenView,
    eventName: String,
    region: String,
) = trackScreenViewEvent(screenView = screenView, feature = eventName, region = region)
