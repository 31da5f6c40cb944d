package com.weldaza.fma.feature.location.util

import android.app.Activity
import app.analytics.AnalyticsConstants
import app.analytics.trackFeatureEvent
import com.weldaza.fma.feature.settings.NotificationSettingsHelper

/** UI path: reminder notification prompt, user opens settings. */
private class NotificationReminderAccept(
    private val activity: Activity,
    private val dismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val sv = AnalyticsConstants.ScreenViews
        trackFeatureEvent(
            screen = sv.goToSettings.name,
            eventName = AnalyticsConstants.EventName.notificationsRequest,
            screenId = AnalyticsConstants.ScreenId.reminder,
            screenViewsReporting = sv.goToSettings.screen,
            actionName = AnalyticsConstants.ActionName.tap,
        )
        // Settings open before the prompt is dismissed, so the activity is still available when
        // the settings screen starts.
        NotificationSettingsHelper.openNotificationSettings(activity)
        dismiss()
    }
}
