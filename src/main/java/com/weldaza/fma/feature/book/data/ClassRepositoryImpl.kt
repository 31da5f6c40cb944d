/*
 * Fetches one class from the schedule service and maps it to a ClassEntity, wraps that fetch and
 * the payment status call in cold flows, and reads and writes the Android calendar provider
 * through the injected ContentResolver. The calendar work runs on Dispatchers.IO.
 * addClassesToCalendar returns the new event ids, and setCalendarEventReminders takes those ids,
 * so events must be inserted before they can get reminders. Removal finds events again by the
 * exact title from eventTitle and the start in epoch milliseconds, so adding and removing must
 * pass the same first name.
 */
package com.weldaza.fma.feature.book.data

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import app.data.repository.ClassRepository
import app.data.repository.DataSource2
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ClassPaymentStatusType
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.UserCalendarEntity
import credentials.CredentialsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.time.ZoneId

/**
 * Classes from the schedule service, and the device calendar (Android's calendar provider) for the
 * classes the client adds to it. A class's calendar event is known by its title (the class name, with
 * the first name of the family member it is for) and its start.
 */
class ClassRepositoryImpl(
    private val service: ClassScheduleService,
    private val credentialsManager: CredentialsManager,
    private val contentResolver: ContentResolver,
) : ClassRepository {

    /**
     * Returns null only on a 404. Any other reply with no body throws HttpException. The site id
     * is subscriberId when it is positive, else the current site from the credentials, else 0:
     * subscriberId 0 with current site 512 gives 512. The club timezone is the zone the mapper
     * falls back to when the class names none.
     */
    override suspend fun fetchClassDetailsSuspend(classId: Long, subscriberId: Long, source: DataSource2?): ClassEntity? {
        val reply = service.getClass(classId)
        if (reply.code() == 404) return null
        val item = reply.body() ?: throw retrofit2.HttpException(reply)
        val siteId = subscriberId.takeIf { it > 0 }?.toInt() ?: credentialsManager.getCurrentSiteId() ?: 0
        return ScheduleClassMapper.toClassEntity(item, siteId, ZoneId.of(credentialsManager.getClubTimezone()))
    }

    /**
     * Cold flow: each collection makes a new request and emits one value, null when the class is
     * not found. An exception from the fetch ends the flow.
     */
    override fun fetchClassDetails(classId: Long, subscriberId: Long, source: DataSource2?): Flow<ClassEntity?> = flow {
        emit(fetchClassDetailsSuspend(classId, subscriberId, source))
    }

    override suspend fun removeClassesFromCalendar(classes: List<ClassEntity?>, userFirstName: String?): Int =
        withContext(Dispatchers.IO) {
            // The delete counts are summed, so the result is the number of events removed. A class
            // without a date-time range adds 0. A match needs both the title and DTSTART to be
            // equal, so a first name other than the one used when adding finds nothing.
            classes.filterNotNull().sumOf { classEntity ->
                val start = startMillis(classEntity) ?: return@sumOf 0
                contentResolver.delete(
                    CalendarContract.Events.CONTENT_URI,
                    "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ?",
                    arrayOf(eventTitle(classEntity, userFirstName), start.toString()),
                )
            }
        }

    /**
     * Only classes whose dateTime is a DateTimeRange become events, and an insert that returns no
     * uri is dropped. The returned ids can therefore be fewer than the classes, and they follow
     * the order of the kept classes. Start and end are stored as epoch milliseconds, and the
     * start's zone id is stored as the event timezone.
     */
    override suspend fun addClassesToCalendar(calendarId: Long, classes: List<ClassEntity>, userFirstName: String): List<Long> =
        withContext(Dispatchers.IO) {
            classes.mapNotNull { classEntity ->
                val span = classEntity.dateTime as? ScheduleSpan.DateTimeRange ?: return@mapNotNull null
                val values = ContentValues().apply {
                    put(CalendarContract.Events.CALENDAR_ID, calendarId)
                    put(CalendarContract.Events.TITLE, eventTitle(classEntity, userFirstName))
                    put(CalendarContract.Events.DTSTART, span.startDateTime.toInstant().toEpochMilli())
                    put(CalendarContract.Events.DTEND, span.endDateTime.toInstant().toEpochMilli())
                    put(CalendarContract.Events.EVENT_TIMEZONE, span.startDateTime.zone.id)
                    put(CalendarContract.Events.EVENT_LOCATION, classEntity.location.locationName)
                }
                contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
            }
        }

    /**
     * Each event id gets one alert reminder, set reminderTimeInMinutes before the event. The
     * result holds the new reminder row ids and skips inserts that returned no uri. An empty id
     * list inserts nothing.
     */
    override suspend fun setCalendarEventReminders(reminderTimeInMinutes: Int, calendarEventIds: List<Long>): List<Long> =
        withContext(Dispatchers.IO) {
            calendarEventIds.mapNotNull { eventId ->
                val values = ContentValues().apply {
                    put(CalendarContract.Reminders.EVENT_ID, eventId)
                    put(CalendarContract.Reminders.MINUTES, reminderTimeInMinutes)
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }
                contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)?.let { ContentUris.parseId(it) }
            }
        }

    /** The device calendars events can be written to. */
    override suspend fun getClassList(): List<UserCalendarEntity> = withContext(Dispatchers.IO) {
        // Only calendars whose access level is contributor or higher are kept. The projection
        // order fixes the cursor indexes read below: 0 is the id and 1 the display name. A null
        // cursor gives an empty list.
        val calendars = mutableListOf<UserCalendarEntity>()
        contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null,
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A null display name becomes an empty string.
                calendars += UserCalendarEntity(cursor.getLong(0), cursor.getString(1).orEmpty())
            }
        }
        calendars
    }

    /**
     * Only the exact string "Paid" maps to Paid. Anything else maps to PaymentRequired, including
     * null and "paid" in lower case.
     */
    override fun fetchClassPaymentStatus(classId: Long, subscriberId: Long, source: DataSource2?): Flow<ClassPaymentStatusType> = flow {
        val status = service.getPaymentStatus(classId).status
        emit(if (status == ClassPaymentStatusType.Paid.name) ClassPaymentStatusType.Paid else ClassPaymentStatusType.PaymentRequired)
    }

    /**
     * Null when the class has no DateTimeRange. Uses the same conversion as the DTSTART written by
     * addClassesToCalendar, so the two values compare equal.
     */
    private fun startMillis(classEntity: ClassEntity): Long? =
        (classEntity.dateTime as? ScheduleSpan.DateTimeRange)?.startDateTime?.toInstant()?.toEpochMilli()

    /**
     * A blank first name counts as none, so " " gives the bare class name.
     */
    companion object {
        /** "Yin Yoga", or "Yin Yoga (Sam)" for a class booked for the family member Sam. */
        fun eventTitle(classEntity: ClassEntity, userFirstName: String?): String =
            if (userFirstName.isNullOrBlank()) classEntity.name else "${classEntity.name} ($userFirstName)"
    }
}
