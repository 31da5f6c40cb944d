package tracking

/**
 * Status texts of feature events: how a feature the user started ended.
 */
object AnalyticsEventName {
    const val started = "started"
    const val completed = "completed"
    const val failed = "failed"
    const val canceled = "canceled"
}
