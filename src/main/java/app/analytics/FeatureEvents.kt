package app.analytics

/**
 * A tap on a feature's prompt (e.g. the notification request): [screen] names the event,
 * [eventName] is the feature, [screenId] the region and [screenViewsReporting] the screen.
 */
fun trackFeatureEvent(
    screen: String,
    eventName: String,
    screenId: String,
    screenViewsReporting: String,
    actionName: String,
) = trackInteraction(
    name = screen,
    feature = eventName,
    region = screenId,
    screen = screenViewsReporting,
    action = actionName,
)
