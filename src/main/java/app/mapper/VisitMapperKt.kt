/*
 * Turns a remote visit into a domain VisitEntity. It works out the schedule span, location, staff
 * state and booking kind in turn. A missing location, or a booking with neither class nor
 * appointment details, makes it throw.
 */
package app.mapper

import app.mapper2.toAppointmentInfo
import app.mapper2.toLanriRia
import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.feature.common.text.toLocalDate
import com.weldaza.fma.feature.common.text.toZonedDateTime
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.mindbodyonline.domain.ProgramType
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun Visit.toDomainVisit(): VisitEntity {
    val programType = ProgramType.fromString(programTypeValue)
    // Equal start and end times, including both being null, mean the visit has a date but no time
    // range.
    val range = if (startTimeValue == endTimeValue) {
        ScheduleSpan.UndatedSpan(
            date = dateValue?.let {
                // Both a null date and a date that fails ISO parsing fall back to LocalDate.MIN.
                it.toLocalDate(DateTimeFormatter.ISO_DATE) ?: LocalDate.MIN
            } ?: LocalDate.MIN
        )
    } else {
        val format = DateTimeFormatter.ISO_LOCAL_DATE_TIME
        // Each end is built as the date text, then "T", then the time text, and parsed as an ISO
        // local date-time in the location's time zone. An end that fails to parse becomes
        // LocalDateTime.MIN in the device's default zone.
        ScheduleSpan.DateTimeRange(
            startDateTime = ("$dateValue" + "T$startTimeValue").toZonedDateTime(
                format, location?.timeZoneId
            ) ?: LocalDateTime.MIN.atZone(ZoneId.systemDefault()),
            endDateTime = ("$dateValue" + "T$endTimeValue").toZonedDateTime(
                format, location?.timeZoneId
            ) ?: LocalDateTime.MIN.atZone(ZoneId.systemDefault()),
        )
    }
    // This local shadows the remote location field, which the span above has already used for its
    // time zone id. A missing location, or one that maps to null, throws IllegalStateException.
    val location = location?.toLocation() ?: throw IllegalStateException()
    // With no staff, or staff that maps to null, the visit gets NoAttendee.
    val attendee = staff?.toDomainStaffFromLegacy()?.let {
        Attendee.AssignedStaffState(staff = it)
    } ?: Attendee.NoAttendee
    // Class details win when present; otherwise appointment details are required, and their
    // absence throws IllegalStateException.
    val visitDetails = lanriRiaDetails?.toLanriRia()?.let {
        Booking.ClassBooking(
            classDetails = it
        )
    } ?: Booking.AppointmentBooking(
        appointmentDetails = appointmentDetails?.toAppointmentInfo() ?: throw IllegalStateException()
    )
    // A null siteVisitId becomes 0, and each visit starts with ratingState TooEarly whatever its
    // dates are.
    return VisitEntity(
        programType = programType,
        name = name ?: "",
        description = description ?: "",
        siteVisitId = siteVisitId ?: 0,
        dateTime = range,
        location = location,
        staffState = attendee,
        maskStaff = maskStaff ?: false,
        details = visitDetails,
        ratingState = FieldError.TooEarly
    )
}
