package analytics

/**
 * The attributes of a breadcrumb event as the loggers that translate events read them, each under
 * the [key] the breadcrumb was recorded with (see tracking.AnalyticsParam).
 */
enum class AnalyticsParam(val key: String) {
    /** The feature the event belongs to; it names the event for the loggers. */
    Name(tracking.AnalyticsParam.Feature.attributeName),

    /** The breadcrumb type (feature, screen view, interaction, ...). */
    BreadcrumbType(tracking.AnalyticsParam.Type.attributeName),

    /** What the user did, e.g. "tap". */
    Type(tracking.AnalyticsParam.Action.attributeName),

    /** How the feature ended, e.g. "completed". */
    Status(tracking.AnalyticsParam.Status.attributeName),

    /** The screen the event happened on. */
    Screen(tracking.AnalyticsParam.Screen.attributeName),
}
