/*
 * Sends one screen-view event to the shared event tracker, with the caller's metadata plus the
 * type and screen.
 */
package analytics

import app.analytics.AnalyticsConstants
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import com.weldaza.fma.util.AnalyticsTracker as EventTracker

/**
 * [screenView] was shown: an event named [name] with the breadcrumb [type], the screen and the
 * caller's [metadata] as attributes.
 */
fun trackScreenView(
    name: String,
    type: BreadcrumbType,
    metadata: Map<String, Any?>,
    screenView: AnalyticsConstants.ScreenView,
) {
    // In a map sum the right side wins, so a type or screen entry in the caller's metadata is
    // replaced.
    EventTracker.getInstance().trackEvent(
        name,
        metadata + mapOf("type" to type.value, "screen" to screenView.screen),
    )
}
