/*
 * Forwards tab-screen events to the shared event tracker. Each function builds a fixed attribute
 * map and makes one trackEvent call, keeping no state between calls. The object's functions and
 * the top-level trackScreen use the same attribute key spellings.
 */
package analytics

import app.analytics.AnalyticsConstants
import com.weldaza.fma.util.AnalyticsTracker as EventTracker

/**
 * Screen events of the tab screens: a screen shown, and an entry of a screen picked. Each goes to
 * the app's event tracker under its event name, with the screen, region and action as attributes.
 */
object AnalyticsTracker {

    /** The user picked [itemName] on the [category] screen; [laneName] is the screen it leads to. */
    fun trackScreenSelection(
        itemName: String,
        eventType: String,
        category: String,
        laneName: String,
        actionName: String,
    ) {
        // The event is named by eventType, not by itemName; itemName travels as the name
        // attribute.
        EventTracker.getInstance().trackEvent(
            eventType,
            mapOf(NAME to itemName, REGION to category, SCREEN to laneName, ACTION to actionName),
        )
    }

    /** [screenView] was shown, reached as [eventName] from the [screenId] screen. */
    fun trackScreenView(screenView: AnalyticsConstants.ScreenView, eventName: String, screenId: String) {
        // No action attribute is sent for a screen view.
        EventTracker.getInstance().trackEvent(
            eventName,
            mapOf(NAME to screenView.name, REGION to screenId, SCREEN to screenView.screen),
        )
    }

    /**
     * These are the attribute keys. They are private, so the top-level trackScreen below spells
     * the same keys out itself.
     */
    private const val NAME = "name"
    private const val REGION = "region"
    private const val SCREEN = "screen"
    private const val ACTION = "action"
}

/** A screen event named [eventName], on [screen] of [region], with the action that caused it. */
fun trackScreen(eventName: String, region: String, screen: String, actionName: String) {
    EventTracker.getInstance().trackEvent(
        eventName,
        mapOf("region" to region, "screen" to screen, "action" to actionName),
    )
}
