package com.weldaza.fma.feature.location.util

import app.analytics.AnalyticsConstants
import app.analytics.trackFeatureEvent

/** UI path: reminder notification prompt, user dismisses. */
private class NotificationReminderDismiss(
    private val dismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val sv = AnalyticsConstants.ScreenViews
        // Same event as the first-time dismissal, told apart only by the reminder screen id.
        trackFeatureEvent(
            screen = sv.dismiss.name,
            eventName = AnalyticsConstants.EventName.notificationsRequest,
            screenId = AnalyticsConstants.ScreenId.reminder,
            screenViewsReporting = sv.dismiss.screen,
            actionName = AnalyticsConstants.ActionName.tap,
        )
        dismiss()
    }
}
