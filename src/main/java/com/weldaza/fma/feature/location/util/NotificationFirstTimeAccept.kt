package com.weldaza.fma.feature.location.util

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsConstants
import app.analytics.trackFeatureEvent
import com.mindbodyonline.gatekeeper.GateKeeper

/** UI path: first-time notification prompt, user accepts. */
private class NotificationFirstTimeAccept(
    private val fragment: Fragment,
    private val dismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val sv = AnalyticsConstants.ScreenViews
        trackFeatureEvent(
            screen = sv.okayAllow.name,
            eventName = AnalyticsConstants.EventName.notificationsRequest,
            screenId = AnalyticsConstants.ScreenId.firstTime,
            screenViewsReporting = sv.okayAllow.screen,
            actionName = AnalyticsConstants.ActionName.tap,
        )
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
        // versions no request is made and the prompt just closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            GateKeeper.requestPermission(fragment, Manifest.permission.POST_NOTIFICATIONS, NotificationPermissionCallback.instance)
        }
        // Runs on every version, so the prompt closes whether or not a permission request was
        // shown.
        dismiss()
    }
}
