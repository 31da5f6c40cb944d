/*
 * Builds a domain appointment instance from module data. It chooses a timed range when a start
 * time and a non-zero duration are present, and a date-only span otherwise. A missing id, or date
 * text that cannot be parsed, stops the mapping with IllegalStateException through error().
 * Whether staff is present decides whether an attendee is assigned.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.model.AppointmentInstanceModuleData
import com.weldaza.fma.core.domain.AppointmentInstance
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.feature.common.text.StringUtils
import app.mapper.toDomainStaffFromLegacy
import app.mapper.toLocation
import java.time.LocalDate
import java.time.format.DateTimeFormatter

fun AppointmentInstanceModuleData.toAppointmentInstance(): AppointmentInstance {
    val appointmentInstanceId = appointmentInstanceId ?: error("appointmentInstanceId is required")
    val name = name.orEmpty()
    // A duration of 0 counts as absent, so a start time with a duration of 0 falls through to the
    // date-only span.
    val schedule: ScheduleSpan = if (startTime != null && durationInMinutes != null && durationInMinutes != 0) {
        // Date and start time are joined as date + "T" + startTime, parsed as an ISO local
        // date-time with the location's time zone id, and a null result throws.
        val startZonedDateTime = StringUtils
            .parseZonedDateTime(
                text = "${date}T$startTime",
                pattern = DateTimeFormatter.ISO_LOCAL_DATE_TIME,
                timeZoneId = location?.timeZoneId
            ) ?: error("date, startTime or timeZoneId is invalid")
        // The end is the start plus the duration, so a 10:00 start with 45 minutes ends at 10:45
        // in the same zone.
        ScheduleSpan.DateTimeRange(
            startDateTime = startZonedDateTime,
            endDateTime = startZonedDateTime.plusMinutes(durationInMinutes.toLong())
        )
    } else {
        // A null date, or one that parseLocalDate returns null for, throws here.
        val localDate: LocalDate = date
            ?.let { StringUtils.parseLocalDate(it, pattern = DateTimeFormatter.ISO_DATE) }
            ?: error("date is invalid")
        ScheduleSpan.UndatedSpan(startDate = localDate)
    }

    return AppointmentInstance(
        appointmentInstanceId = appointmentInstanceId,
        name = name,
        schedule = schedule,
        durationInMinutes = durationInMinutes ?: 0,
        location = location.toLocation(),
        attendee = if (staff == null) {
            Attendee.NoAttendee
        } else {
            Attendee.AssignedStaffState(staff.toDomainStaffFromLegacy())
        },
    )
}
