/*
 * Screen names in display case, distinct from the lowercase region values.
 */
package analytics.model

/** The screens screen-view events are reported for. */
object AnalyticsScreens {
    const val home = "Home"
}
