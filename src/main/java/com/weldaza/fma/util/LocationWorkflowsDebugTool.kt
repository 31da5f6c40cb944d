/*
 * Posts a debug notification naming an event and a location, only while the app may show
 * notifications, and drops it without error if permission is lost before it is posted.
 */
package com.weldaza.fma.util

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.weldaza.fma.R

/**
 * Debug tool of the location-gated check-in: after the visit of [eventId] at [locationId] was
 * cancelled, a notification tells the developer that its location workflows (the reminders sent
 * when the client doesn't arrive) no longer apply. Nothing is shown while notifications are off.
 */
fun Context.launchLocationNonEnterWorkflowsAndroidNotificationDebugTool(eventId: Int, locationId: Int) {
    val manager = NotificationManagerCompat.from(this)
    if (!manager.areNotificationsEnabled()) return
    // Posts to the channel id held in PushNotificationHelper.CHANNEL_ID, which its register call
    // creates; auto-cancel removes the notice once it is tapped.
    val notification = NotificationCompat.Builder(this, "default")
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentTitle(getString(R.string.debug_location_workflows_title))
        .setContentText(getString(R.string.debug_location_workflows_cancelled, eventId, locationId))
        .setAutoCancel(true)
        .build()
    try {
        // The event id doubles as the notification id, so a second notice for event 42 replaces
        // the first one instead of stacking.
        manager.notify(eventId, notification)
    } catch (e: SecurityException) {
        // Notification permission withdrawn meanwhile: the debug notice is skipped.
    }
}
