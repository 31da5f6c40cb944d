/*
 * Sends one failure event to the shared event tracker, named by the category and carrying four
 * string attributes. A null error message is sent as an empty string, so the errorMessage
 * attribute is always present.
 */
package analytics

import com.weldaza.fma.util.AnalyticsTracker as EventTracker

/** Reports failures as analytics events to the app's event tracker. */
object AnalyticsLogger {
    /** A failure in [category] on [screen] during [action], labelled [label], with its message. */
    fun trackFailure(category: String, screen: String, action: String, label: String, errorMessage: String?) {
        EventTracker.getInstance().trackEvent(
            category,
            mapOf(
                "region" to screen,
                "screen" to action,
                "label" to label,
                "errorMessage" to errorMessage.orEmpty(),
            ),
        )
    }
}
