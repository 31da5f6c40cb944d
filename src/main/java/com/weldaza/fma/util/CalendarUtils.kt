/*
 * Inserts booked classes as events into the device calendar through CalendarContract, either one
 * ClassData or a list of ClassTypeObject, and truncates Calendar values to midnight for day
 * comparisons. Both inserting methods first ask writableCalendarId for a calendar with at least
 * contributor access, and show the no-calendar dialog when there is none. ClassData times are Date
 * values written as milliseconds in the device's default zone. ClassTypeObject times are zoned
 * values converted through their instant, and each event keeps its own zone. The calendar
 * permissions must already be granted, because the query and inserts run without checking them.
 */
package com.weldaza.fma.util

import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.provider.CalendarContract
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.weldaza.fma.R
import com.mindbodyonline.domain.ClassTypeObject
import com.weldaza.fma.model.ClassData
import java.util.Calendar
import java.util.TimeZone

/**
 * Calendar helpers of the purchase screens.
 */
object CalendarUtils {

    /** Sets [calendar] to midnight of its day, so two dates of one day compare equal. */
    @JvmStatic
    fun resetTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /** Sets [calendar] to today at midnight. */
    @JvmStatic
    fun initCalendar(calendar: Calendar) {
        // The current time is set before truncating, so the result is midnight of today in the
        // calendar's own zone.
        calendar.timeInMillis = System.currentTimeMillis()
        resetTime(calendar)
    }

    /**
     * Writes [classData] as an event into the device's first calendar the app may write to (the
     * calendar permissions are asked for before). With no such calendar, or no date to write, a
     * dialog says so and its button calls [onNoCalendar].
     */
    @JvmStatic
    fun addEvent(activity: Activity?, classData: ClassData, onNoCalendar: DialogInterface.OnClickListener?) {
        activity ?: return
        val resolver = activity.contentResolver
        val calendarId = writableCalendarId(activity)
        val start = classData.startDateTime
        // A class with no start date gets the same no-calendar message as a device with no
        // writable calendar, and nothing is inserted.
        if (calendarId == null || start == null) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.class_no_calendar)
                .setPositiveButton(android.R.string.ok, onNoCalendar)
                .show()
            return
        }
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, classData.classDescription?.name)
            put(CalendarContract.Events.DTSTART, start.time)
            // With no end time the event ends when it starts, giving a zero-length event.
            put(CalendarContract.Events.DTEND, (classData.endDateTime ?: start).time)
            put(CalendarContract.Events.EVENT_LOCATION, classData.location?.name)
            // The device's default zone, because the start and end were written as absolute
            // milliseconds.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        resolver.insert(CalendarContract.Events.CONTENT_URI, values)
        Toast.makeText(activity, R.string.class_added_to_calendar, Toast.LENGTH_SHORT).show()
    }

    /**
     * Writes the booked [classes] into the device's first calendar the app may write to (the
     * calendar permissions are asked for before), then says how many were added; the dialog's
     * button calls [onClose]. With no such calendar, a dialog says so instead.
     */
    @JvmStatic
    fun showAddToCalendarDialog(activity: Activity?, classes: List<ClassTypeObject>, onClose: DialogInterface.OnClickListener?) {
        activity ?: return
        val calendarId = writableCalendarId(activity)
        if (calendarId == null) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.class_no_calendar)
                .setPositiveButton(android.R.string.ok, onClose)
                .show()
            return
        }
        // Counts only events the resolver inserted. A class with no start, or whose insert returns
        // null, is skipped: of three classes where one has no start, at most two are counted.
        val added = classes.count { classType ->
            val start = classType.startDateTime ?: return@count false
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, classType.name)
                put(CalendarContract.Events.DTSTART, start.toInstant().toEpochMilli())
                put(CalendarContract.Events.DTEND, (classType.endDateTime ?: start).toInstant().toEpochMilli())
                put(CalendarContract.Events.EVENT_LOCATION, classType.location?.name)
                // Each event carries its own start's zone, unlike addEvent, which uses the device
                // default.
                put(CalendarContract.Events.EVENT_TIMEZONE, start.zone.id)
            }
            activity.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values) != null
        }
        // The count both picks the plural form and fills in the number; when nothing was added,
        // this dialog still shows, with zero.
        AlertDialog.Builder(activity)
            .setMessage(activity.resources.getQuantityString(R.plurals.classes_added_to_calendar, added, added))
            .setPositiveButton(android.R.string.ok, onClose)
            .show()
    }

    /** The first calendar of the device the app may write to, or null. */
    private fun writableCalendarId(activity: Activity): Long? = activity.contentResolver.query(
        CalendarContract.Calendars.CONTENT_URI,
        arrayOf(CalendarContract.Calendars._ID),
        "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
        arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
        null,
    )?.use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else null }
}
