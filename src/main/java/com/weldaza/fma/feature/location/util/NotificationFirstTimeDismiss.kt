package com.weldaza.fma.feature.location.util

import app.analytics.AnalyticsConstants
import app.analytics.trackFeatureEvent

/** UI path: first-time notification prompt, user dismisses. */
private class NotificationFirstTimeDismiss(
    private val dismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val sv = AnalyticsConstants.ScreenViews
        // Logged as a tap with the first-time screen id, so it can be told apart from the reminder
        // dismissal.
        trackFeatureEvent(
            screen = sv.dismiss.name,
            eventName = AnalyticsConstants.EventName.notificationsRequest,
            screenId = AnalyticsConstants.ScreenId.firstTime,
            screenViewsReporting = sv.dismiss.screen,
            actionName = AnalyticsConstants.ActionName.tap,
        )
        dismiss()
    }
}
