/*
 * Turns a check-in alarm broadcast into a check-in notification. The Visit travels inside the
 * alarm's intent as a Parcelable extra, and NotificationFactory builds and shows the notification.
 */
package com.weldaza.fma.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.weldaza.fma.model.Visit

/**
 * Posts a visit's check-in notification when its check-in alarm (set by GeofenceAlarms) goes off,
 * unless the client is already checked in.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (intent.action != ACTION_VISIT_ALARM) return
        // API 33 added the type-checked getParcelableExtra, and older releases use the deprecated
        // untyped one. A missing extra, or on API 33 and later one of another type, ends handling
        // silently.
        val visit = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_VISIT_CHECK_IN, Visit::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_VISIT_CHECK_IN)
        } ?: return
        // signedIn is nullable, and null counts as not checked in, so the notification is still
        // shown.
        if (visit.signedIn != true) {
            NotificationFactory.showNotification(context, visit, NotificationFactory.NotificationType.NEW_CHECKIN)
        }
    }

    companion object {
        /**
         * The action and the extra key must match those set on the intent when the alarm was
         * scheduled, or onReceive drops the broadcast.
         */
        const val ACTION_VISIT_ALARM = "com.weldaza.f45training.ACTION_VISIT_ALARM"
        const val EXTRA_VISIT_CHECK_IN = "AlarmReceiver.EXTRA_VISIT_CHECK_IN"
    }
}
