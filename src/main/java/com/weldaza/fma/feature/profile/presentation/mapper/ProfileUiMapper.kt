/*
 * Extension functions that turn a VisitEntity into display strings and into two screen models,
 * BookingDetailsState and UpcomingVisitView. Each small formatter branches on the ScheduleSpan
 * kind. An undated span gives a day-level value or empty text, and a DateTimeRange is formatted
 * from its start and end. toViewState and toUiModel compose these helpers and add class-only
 * fields, read through a safe cast to Booking.ClassBooking, so appointment bookings get empty or
 * null values there. No state is shared between calls.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Attendee
import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.LivestreamSource
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.WaitlistStatus
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.BookingDetailsState
import com.weldaza.fma.feature.profile.presentation.FieldError
import com.weldaza.fma.feature.profile.presentation.SpotReservationView
import com.weldaza.fma.feature.profile.presentation.UpcomingVisitView
import com.weldaza.fma.feature.profile.presentation.VisitActionState
import datetime.DateFormats
import datetime.DateFormatter
import datetime.TimeFormatter
import datetime.ZoneFormatter
import dialog.DialogMessage
import domain.extensions.fullName
import entity.AppointmentMetrics
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale

/**
 * Every staff state except NoAttendee yields the same "with trainer" string built from the staff's
 * full name. NoAttendee yields empty text, so the label renders blank.
 */
fun VisitEntity.getTrainerLabel(context: Context): String {
    return when (val staffState = staffState) {
        is Attendee.NoAttendee -> ""
        is Attendee.AssignedStaffState -> context.getString(R.string.with_trainer_format, staffState.staff.fullName())
        is Attendee.FallbackStaffState -> context.getString(R.string.with_trainer_format, staffState.staff.fullName())
        is Attendee.GuestAttendee -> context.getString(R.string.with_trainer_format, staffState.staff.fullName())
    }
}

/**
 * Returns the class booking's AppointmentMetrics. Any other booking kind returns null, which
 * leaves metrics null in toViewState.
 */
fun VisitEntity.getBookingLocation(): AppointmentMetrics? {
    return when (val d = details) {
        is Booking.ClassBooking -> d.classDetails.visitMetricsEntity
        else -> null
    }
}

/**
 * Both checks use a strict isAfter. An undated visit starting today is therefore not upcoming. A
 * timed visit counts as upcoming until its end time passes, so one already in progress still
 * qualifies.
 */
fun VisitEntity.isUpcoming(): Boolean {
    return when (val d = dateTime) {
        is ScheduleSpan.UndatedSpan -> d.startDate.isAfter(LocalDate.now())
        is ScheduleSpan.DateTimeRange -> d.endDateTime.isAfter(ZonedDateTime.now())
    }
}

/**
 * The trailing elvis turns a null formatter result into empty text.
 */
fun VisitEntity.getDateText(): String {
    return when (val d = dateTime) {
        is ScheduleSpan.UndatedSpan -> DateFormatter.formatDate(d.startDate, DateFormats.defaultFormat())
        is ScheduleSpan.DateTimeRange -> DateFormatter.formatDateTime(d.startDateTime, DateFormats.defaultFormat())
    } ?: ""
}

/**
 * A timed span gives the duration wrapped in parentheses. An undated span gives empty text rather
 * than "()". Passing true asks the formatter for the descriptive form, which toViewState and
 * toUiModel use for durationDescription.
 */
fun VisitEntity.getDurationText(isDurationDescription: Boolean = false): String {
    return when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> null
        is ScheduleSpan.DateTimeRange -> "(${TimeFormatter.formatDuration(span.startDateTime, span.endDateTime, isDurationDescription = isDurationDescription)})"
    } ?: ""
}

fun VisitEntity.getTimeRangeText(): String {
    return when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> ""
        is ScheduleSpan.DateTimeRange -> TimeFormatter.formatTimeRange(span.startDateTime, span.endDateTime)
    }
}

/**
 * An undated span shows the full-day string, and a timed span shows its start time without a zone
 * suffix.
 */
fun VisitEntity.getDurationLabel(context: Context): String {
    return when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> context.getString(R.string.full_day)
        is ScheduleSpan.DateTimeRange -> DateFormatter.formatTime(span.startDateTime, includeTimeZone = false)
    } ?: ""
}

/**
 * The start instant is formatted in the visit location's zone, not the device zone.
 */
fun VisitEntity.getTimeText(): String {
    return when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> null
        is ScheduleSpan.DateTimeRange -> ZoneFormatter.formatTime(
            instant = span.startDateTime.toInstant(),
            zoneId = location.timeZone.id
        )
    } ?: ""
}

/**
 * For a timed span, returns the long display name of the location's time zone in the default
 * locale. For an undated span, returns empty text. The view models put this in timeZoneName beside
 * the short form in timeZone.
 */
fun VisitEntity.getDayName(): String {
    return when (val span = dateTime) {
        is ScheduleSpan.UndatedSpan -> null
        is ScheduleSpan.DateTimeRange ->
            location.timeZone.getDisplayName(
                TextStyle.FULL,
                Locale.getDefault()
            )
    } ?: ""
}

/**
 * The empty-schedule card has a header and a clickable button label but an empty message.
 */
fun VisitActionState.VisitActionEmpty.toEmptyScheduleState(context: Context): ActionItemUiState {
    return ActionItemUiState(
        title = context.getString(R.string.schedule_empty_header),
        message = "",
        action = ActionState.ClickableAction(label = context.getString(R.string.schedule_empty_button_action_label))
    )
}

/**
 * classId is blank for appointment bookings because the cast yields null and orEmpty maps that to
 * "". The dialog comes from ratingState: TooEarly gives no dialog, TooLate offers rate-and-review,
 * and VisitReviewed offers editing the review.
 */
fun VisitEntity.toViewState(context: Context): BookingDetailsState {
    return BookingDetailsState(
        classId = (details as? Booking.ClassBooking)?.classDetails?.classInstanceId?.toString().orEmpty(),
        name = name,
        description = description,
        date = getDateText(),
        dateDescription = getDurationLabel(context),
        time = getTimeText(),
        timeZone = location.timeZone.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
        timeZoneName = getDayName(),
        duration = getDurationText(),
        durationDescription = getDurationText(true),
        title = name,
        staffName = getTrainerLabel(context),
        location = location.locationName,
        spotReservation = getReservationInfo(),
        action = when (ratingState) {
            is FieldError.TooEarly -> DialogMessage.EmptyMessage
            is FieldError.TooLate -> DialogMessage.RateAndReview(context)
            is FieldError.VisitReviewed -> DialogMessage.EditReview(context)
        },
        rating = ratingState,
        subtitle = getTimeRangeText(),
        // Metrics count as recorded when the class has values for them.
        metrics = getBookingLocation()?.let {
            // An appointmentId that does not parse as a Long becomes 0L, so "abc" gives 0. The
            // last argument is true only when checkoutUiState is present.
            BookingDetailsState.Metrics(it.appointmentId.toLongOrNull() ?: 0L, null, it.checkoutUiState != null)
        }
    )
}

/**
 * A view is produced only for a class booking that has a spot reservation. groupName and iconUrl
 * are always null here.
 */
fun VisitEntity.getReservationInfo(): SpotReservationView? {
    val classBooking = details as? Booking.ClassBooking
    val classDetails = classBooking?.classDetails
    return classDetails?.spotReservation?.let {
        SpotReservationView(
            spotNumber = it.spotId,
            groupName = null,
            iconUrl = null
        )
    }
}

fun VisitEntity.toUiModel(context: Context): UpcomingVisitView {
    val classBooking = details as? Booking.ClassBooking
    val waitlisting = (classBooking?.classDetails?.waitlisting) ?: WaitlistStatus.WaitlistNone

    // A missing waitlist, or a position of zero or less, leaves the text empty. Position 3 formats
    // as "#3".
    val pos = (waitlisting as? WaitlistStatus.Waitlist)?.entity?.position ?: 0
    val waitlistPosition = if (pos > 0) String.format(
        Locale.getDefault(),
        "#%1\$d",
        pos
    ) else ""

    val livestreamUrl =
        (classBooking?.classDetails?.contentFormatEntity as? LivestreamSource.LorrenorLivestream)?.livestreamUrl

    // Both booking kinds carry their own cancellabilityStatus, which feeds the cancel dialog.
    val cancellable = when (val details = details) {
        is Booking.ClassBooking -> details.classDetails.cancellabilityStatus
        is Booking.AppointmentBooking -> details.appointmentDetails.cancellabilityStatus
    }

    // The cancel dialog fills the secondary button, and the primary button is always the empty
    // message.
    val cancelMessage = DialogMessage.Cancel(cancellable, context)
    waitlisting == WaitlistStatus.WaitlistNone

    return UpcomingVisitView(
        startDate = getDateText(),
        startTime = getTimeText(),
        timeZone = location.timeZone.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
        timeZoneName = getDayName(),
        duration = getDurationText(),
        durationDescription = getDurationText(true),
        waitlistPosition = waitlistPosition,
        className = name,
        staffName = getTrainerLabel(context),
        substituteStaff = classBooking?.classDetails?.substituteStaff ?: false,
        locationName = location.locationName,
        spotReservationView = getReservationInfo(),
        secondaryActionButton = cancelMessage,
        primaryActionButtonState = DialogMessage.EmptyMessage
    )
}
