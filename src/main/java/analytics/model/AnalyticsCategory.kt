/*
 * Region values, in lowercase, used as attribute strings in analytics events.
 */
package analytics.model

/** The screen (region) an analytics event comes from, as the screens name each other. */
object AnalyticsCategory {
    const val home = "home"

    /** No previous screen is known (e.g. the app opened on this screen). */
    const val none = "none"
}
