/*
 * Schedules, tracks and cancels check-in alarms with AlarmManager. Each alarm is a broadcast to
 * AlarmReceiver whose request code is the visit id. The ids of visits with an alarm are kept in a
 * private preference set: scheduleVisitAlarm adds to it, cancelVisitAlarm removes one, and
 * cancelAll clears it. Cancelling works only because pendingIntent rebuilds a matching intent from
 * the id alone.
 */
package com.weldaza.fma.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.weldaza.fma.geofence.AlarmReceiver
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.model.Visit
import java.util.Date

/**
 * The check-in alarms set while the client is at a studio: one per upcoming visit, going off
 * [CHECK_IN_LEAD_MILLIS] before it starts (at once when that is past), which posts the visit's
 * check-in notification. The visits with an alarm are kept in preferences so that leaving the
 * studio can cancel them all.
 */
object GeofenceAlarms {

    private const val PREFS = "geofence_alarms"
    private const val KEY_VISITS = "visit_ids"
    /**
     * Fifteen minutes in milliseconds.
     */
    const val CHECK_IN_LEAD_MILLIS = 15 * 60 * 1000L

    @JvmStatic
    fun scheduleVisitAlarm(context: Context, visit: Visit) {
        val start = visit.startDateTime?.time ?: return
        // For a start at 10:00, the alarm is set for 9:45; if it is already 9:50, it goes off now.
        val at = maxOf(System.currentTimeMillis(), start - CHECK_IN_LEAD_MILLIS)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // set is inexact on current Android versions, so the alarm may be delivered somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent(context, visit.id, visit))
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The id is added to a new set rather than the stored one. Scheduling the same visit again
        // keeps one entry and, through FLAG_UPDATE_CURRENT, one alarm.
        val ids = prefs.getStringSet(KEY_VISITS, emptySet()).orEmpty() + visit.id.toString()
        prefs.edit().putStringSet(KEY_VISITS, ids).apply()
    }

    /**
     * Sets the check-in alarm of a class just booked ([classId], its visit) at the studio
     * [locationName] for the signed-in client [userId]: it goes off [CHECK_IN_LEAD_MILLIS] before
     * the class ends ([endDateTime]), at once when that is past. [locationId] names the studio for
     * the caller only. Nothing is set for a class that is over, or with nobody signed in.
     */
    @JvmStatic
    fun scheduleReminder(context: Context, classId: Long, locationId: Int?, locationName: String, endDateTime: Date?, userId: IdentityUserId?) {
        if (userId == null || endDateTime == null || endDateTime.time <= System.currentTimeMillis()) return
        // The end time is passed as the Visit's start, so scheduleVisitAlarm counts the lead back
        // from the class's end.
        scheduleVisitAlarm(context, Visit(classId, locationName, endDateTime, false))
    }

    /** Cancels every check-in alarm set, whichever studio it was set at. */
    @JvmStatic
    fun cancelAll(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Stored ids that do not parse as numbers are skipped.
        prefs.getStringSet(KEY_VISITS, emptySet()).orEmpty().mapNotNull { it.toLongOrNull() }.forEach { id ->
            alarmManager.cancel(pendingIntent(context, id, null))
        }
        prefs.edit().remove(KEY_VISITS).apply()
    }

    /** Cancels the check-in alarm of the visit [visitId], if one is set. */
    @JvmStatic
    fun cancelVisitAlarm(context: Context, visitId: Long) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ids = prefs.getStringSet(KEY_VISITS, emptySet()).orEmpty()
        // An id never scheduled returns early without touching AlarmManager or the stored set.
        if (visitId.toString() !in ids) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // An intent without the visit extra still matches the scheduled one, because PendingIntent
        // matching ignores extras.
        alarmManager.cancel(pendingIntent(context, visitId, null))
        prefs.edit().putStringSet(KEY_VISITS, ids - visitId.toString()).apply()
    }

    // The request code is the visit id, so the alarm of a visit can be found again to cancel it.
    private fun pendingIntent(context: Context, visitId: Long, visit: Visit?): PendingIntent {
        // The same component and action on every call are what let the cancel calls find the alarm
        // again.
        val intent = Intent(context, AlarmReceiver::class.java).setAction(AlarmReceiver.ACTION_VISIT_ALARM)
        visit?.let { intent.putExtra(AlarmReceiver.EXTRA_VISIT_CHECK_IN, it as Parcelable) }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing alarm for the same id;
        // FLAG_IMMUTABLE is required for targets from API 31.
        return PendingIntent.getBroadcast(
            context, visitId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
