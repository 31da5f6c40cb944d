/*
 * Event name strings passed to the event tracker.
 */
package app.analytics

/** Names of the events the tab screens report. */
object AnalyticsEvents {
    const val screenViewed = "screen-viewed"
    const val promoGroupClicked = "promo-group-clicked"
}
