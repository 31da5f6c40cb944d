/*
 * Holds one scheduled class and works out its timing states by comparing its ScheduleSpan with the
 * current clock on every call, branching on an undated span versus a timed range.
 * isBookableOrWaitlistable combines the booking cutoff with bookabilityState.
 */
package com.weldaza.fma.core.domain

import androidx.compose.runtime.internal.StabilityInferred
import java.time.LocalDate
import java.time.ZonedDateTime

@StabilityInferred(parameters = 0)
data class ClassEntity(
    val id: Long,
    val programId: Long,
    val classTypeId: Long,
    val classDescriptionId: Long,
    val name: String,
    val description: String,
    val capacity: Int,
    val location: ClassSchedule2,
    val distanceInLocaleUnits: String? = null,
    val dateTime: ScheduleSpan,
    val resource: ClassInstructor,
    val instructor: Attendee,
    val bookabilityState: BookabilityState,
    val originalBookabilityStatusId: Int,
    val prerequisiteNotes: String,
    val contentFormat: LivestreamSource,
    val assistants: List<Attendee> = emptyList(),
) {
    companion object

    /**
     * An undated class counts as over from its start day on, including that day itself; a timed
     * one counts as over only after its end instant.
     */
    fun isOver(): Boolean = when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> span.startDate == LocalDate.now() || LocalDate.now().isAfter(span.startDate)
        is ScheduleSpan.DateTimeRange -> ZonedDateTime.now().isAfter(span.endDateTime)
    }

    /**
     * Uses the same undated rule as isOver, but a timed range counts as ended once its start
     * passes, so a class in progress is ended yet not over.
     */
    fun isEnded(): Boolean = when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> span.startDate == LocalDate.now() || LocalDate.now().isAfter(span.startDate)
        is ScheduleSpan.DateTimeRange -> ZonedDateTime.now().isAfter(span.startDateTime)
    }

    /**
     * Undated classes are always bookable; a class starting at 18:00 is bookable only while the
     * current instant is before 17:00.
     */
    fun isBookable(): Boolean = when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> true
        // bookable until 60 minutes before the start
        is ScheduleSpan.DateTimeRange -> ZonedDateTime.now().isBefore(span.startDateTime.minusMinutes(60))
    }

    /** This class at another location ([schedule]) and distance (the sample classes' names). */
    fun copy(schedule: ClassSchedule2, distanceInMiles: String?): ClassEntity =
        copy(location = schedule, distanceInLocaleUnits = distanceInMiles)

    /** Still open to book, with a spot free or a waitlist to join. */
    val isBookableOrWaitlistable: Boolean
        get() = isBookable() && (bookabilityState == BookabilityState.Available || bookabilityState is BookabilityState.BookingLimits)

}
