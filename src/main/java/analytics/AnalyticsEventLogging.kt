/*
 * Sends one tracker event named eventName whose attributes are the screen view's name and screen
 * fields plus the given object name, under the keys name, screen and object.
 */
package analytics

import app.analytics.AnalyticsConstants
import com.weldaza.fma.util.AnalyticsTracker as EventTracker

/** [screenView] was shown as the event [eventName], for [objectName] (what the screen is about). */
fun logAnalyticsEvent(
    screenView: AnalyticsConstants.ScreenView,
    eventName: String,
    objectName: String,
) {
    EventTracker.getInstance().trackEvent(
        eventName,
        mapOf("name" to screenView.name, "screen" to screenView.screen, "object" to objectName),
    )
}
