/*
 * Cuts schedule items into bookable entries bounded by a list of active times of day. For each
 * item, splitByTimeLength asks getActiveSessionTimesForItem for the active times between the
 * item's start and bookable end. It then either splits the item into back-to-back slots of the
 * session type's default length, or keeps one item with a trimmed bookable end. Every output item
 * comes from the input item's builder, which is changed in place before each build.
 */
@file:JvmName("ScheduleItemHelper")

package com.weldaza.fma.model.helpers

import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.Time
import html.SharedDateFormats
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

fun List<ScheduleItem>.splitByTimeLength(
    activeTimes: List<Time>?,
    apptStartByBookTime: Boolean
): List<ScheduleItem> {
    // With no active times nothing is returned, so the items are dropped rather than passed
    // through unchanged.
    val result = mutableListOf<ScheduleItem>()
    if (activeTimes.isNullOrEmpty()) {
        return result
    }
    for (scheduleItem in this) {
        val builder = scheduleItem.builder
        val bookableEndTime = scheduleItem.bookableEndDateTime
        // The default length is in minutes, so 45 gives 2,700,000 ms; a missing length gives 0,
        // which forces the single-item branch.
        val timeLengthMillis = scheduleItem.sessionType?.defaultTimeLength?.times(60000) ?: 0
        val activeSessionTimes: List<Time> =
            if (scheduleItem.startDateTime != null && bookableEndTime != null) {
                getActiveSessionTimesForItem(
                    scheduleItem.startDateTime,
                    bookableEndTime,
                    activeTimes
                )
            } else {
                ArrayList()
            }
        // Items with no start, no bookable end, or no active time in that window are left out of
        // the result.
        if (activeSessionTimes.isEmpty()) {
            continue
        }
        val firstTime = activeSessionTimes.first().dateTime
        // Worked case: active times are 9:00, 9:30, 10:00 and 10:30, the item starts at 9:00, its
        // bookable end is 10:30 and the length is 60 minutes. The first slot covers 9:00 to 10:00
        // and gets bookable end 10:00. The second slot covers 10:00 to 11:00, is clamped to 10:30
        // and gets bookable end 10:30. The next start, 11:00, is past 10:30, so two items result.
        if (apptStartByBookTime && timeLengthMillis > 0) {
            // Create those items that have the correct startDateTime
            var tmpStart = firstTime
            while (tmpStart <= bookableEndTime) {
                builder.setStartDateTimeString(SharedDateFormats.dateFormat.format(tmpStart))
                val tmpEnd = tmpStart.time + timeLengthMillis
                builder.setEndDateTimeString(SharedDateFormats.dateFormat.format(Date(tmpEnd)))
                var sessionTimes: List<Time> = if (bookableEndTime != null &&
                    bookableEndTime.before(Date(tmpStart.time + timeLengthMillis))
                ) {
                    // Because the difference between start time and bookablEndTime is sometime less than timeLengthMillis
                    getActiveSessionTimesForItem(
                        tmpStart,
                        bookableEndTime,
                        activeSessionTimes
                    )
                } else {
                    getActiveSessionTimesForItem(
                        tmpStart,
                        Date(tmpEnd),
                        activeSessionTimes
                    )
                }
                // A slot with no active time inside it yields no item, and the loop just moves one
                // length on.
                if (sessionTimes.isNotEmpty()) {
                    val startTime = sessionTimes.first()
                    var nextStart = tmpStart
                    // A slot that starts before its first active time is moved to begin at that
                    // time. Its times are then looked up again over a full length, without the
                    // bookable-end clamp.
                    if (tmpStart.before(startTime.dateTime)) {
                        nextStart = startTime.dateTime
                        builder.setStartDateTimeString(SharedDateFormats.dateFormat.format(nextStart))
                        val nextEnd = Date(nextStart.time + timeLengthMillis)
                        builder.setEndDateTimeString(
                            SharedDateFormats.dateFormat.format(
                                nextEnd
                            )
                        )
                        sessionTimes = getActiveSessionTimesForItem(
                            startTime.dateTime,
                            nextEnd,
                            activeSessionTimes
                        )
                    }
                    val endTime = sessionTimes[sessionTimes.size - 1]
                    if (scheduleItem.bookableEndDateTime != null &&
                        scheduleItem.bookableEndDateTime >= endTime.dateTime
                    ) {
                        builder.setBookableEndDateTimeString(SharedDateFormats.dateFormat.format(endTime.dateTime))
                    } else {
                        // Falls back to the start of the current slot, before any shift to the first active time
                        builder.setBookableEndDateTimeString(SharedDateFormats.dateFormat.format(tmpStart))
                    }
                    result.add(builder.build())
                    // Moving on from nextStart makes the next slot begin one length after this
                    // slot's start, counted from where it was moved to.
                    tmpStart = nextStart
                }
                tmpStart = Date(tmpStart.time + timeLengthMillis)
            }
        } else {
            // Create a single item whose bookable end is limited to the last active time
            scheduleItem.bookableEndDateTime?.let { bookableEndDateTime ->
                val endTime = activeSessionTimes[activeSessionTimes.size - 1]
                // bookable date is limited by last available time for the day
                if (bookableEndDateTime.after(endTime.dateTime)) {
                    builder.setBookableEndDateTimeString(
                        SharedDateFormats.dateFormat.format(endTime.dateTime)
                    )
                }
                // The end is the bookable end as received plus the session length, taken before
                // the trim above; for example, 17:00 and 30 minutes give 17:30.
                val tmpEnd = Date(scheduleItem.bookableEndDateTime.time + timeLengthMillis)
                builder.setEndDateTimeString(
                    SharedDateFormats.dateFormat.format(
                        tmpEnd
                    )
                )
            }
            result.add(builder.build())
        }
    }
    return result
}

/**
 * Returns copies of the given session times, moved to the date of startDateTime,
 * that fall within the given range.
 *
 * @param startDateTime the minimum/start DateTime
 * @param endDateTime the maximum/end DateTime
 * @param sessionTimes the unfiltered sessionTimes
 * @return the sessionTimes that are between startDateTime and endDateTime
 */
private fun getActiveSessionTimesForItem(
    startDateTime: Date,
    endDateTime: Date,
    sessionTimes: List<Time>
): List<Time> {
    val result: MutableList<Time> = ArrayList()
    val c1 = GregorianCalendar()
    val min = GregorianCalendar()
    val max = GregorianCalendar()
    min.time = startDateTime
    max.time = endDateTime
    for (time in sessionTimes) {
        c1.time = time.dateTime
        // set date for calendar
        c1[Calendar.YEAR] = min[Calendar.YEAR]
        c1[Calendar.MONTH] = min[Calendar.MONTH]
        c1[Calendar.DAY_OF_MONTH] = min[Calendar.DAY_OF_MONTH]
        // Both bounds are inclusive, so a time equal to the start or the end is kept.
        if (c1 < min || c1 > max) {
            continue
        }
        // The new Time has only dateTime set, so no other field of the source entry is carried
        // over.
        val activeTime = Time()
        activeTime.dateTime = c1.time
        result.add(activeTime)
    }
    return result
}

/**
 * This matches only on exact Date equality, so the two times must agree to the millisecond.
 */
private fun isActiveTime(activeSessionTimes: List<Time>, startTime: Date): Boolean {
    for (time in activeSessionTimes) {
        if (time.dateTime == startTime) {
            return true
        }
    }
    return false
}
