/*
 * Builds display values for one class entry: an optional booking status chip, a date/time/duration
 * line and a location line with or without distance. Each text result is returned as a UiText that
 * points at a string resource plus its arguments, so the caller resolves the final wording. No
 * state is shared between the three functions.
 */
package com.weldaza.fma.feature.book

import androidx.annotation.StringRes
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.utils.UiText
import com.weldaza.fma.core.domain.BookabilityState
import com.weldaza.fma.core.domain.ClassEntity
import com.weldaza.fma.core.domain.ScheduleSpan
import com.weldaza.fma.core.domain.duration
import com.weldaza.fma.core.domain.durationText
import com.weldaza.fma.util.LocaleUtils
import datetime.dayOfWeekName
import datetime.defaultDateTimeFormatter
import datetime.formatDateTime
import datetime.formatTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@Suppress("unused")
fun ClassEntity.bookingStatusChipState(): BookingStatus? {
    // Booking-status states map to Available or Unavailable according to isBookable(),
    // booking-limit states map to a Count chip, and any other state returns null, which means no
    // chip is shown.
    return when (val bookability = bookabilityState) {
        is BookabilityState.BookingStatus -> {
            if (bookability.isBookable()) {
                BookingStatus.Available
            } else {
                BookingStatus.Unavailable
            }
        }

        is BookabilityState.BookingLimits -> {
            BookingStatus.Count(bookability.count())
        }

        else -> null
    }
}

/**
 * Dated classes fill the format string with date, start time and optional duration; undated
 * classes always get the "time to be decided" resource and ignore every parameter.
 */
fun ClassEntity.dateTimeText(
    showDuration: Boolean = true,
    dateTimeDurationFormatter: DateTimeFormatter = defaultDateTimeFormatter(),
    /**
     * Format string for date/time/duration layout. Positional args:
     * 1st = date text, 2nd = time text, 3rd = duration.
     */
    @StringRes dateTimeDurationFormatString: Int = R.string.format_date_time_duration
): UiText =
    when (val span = dateTime) {
        is ScheduleSpan.DateTimeRange -> {
            val startDateTime = span.startDateTime
            val date =
                formatDateTime(
                    startDateTime,
                    dateTimeDurationFormatter,
                    false
                ) ?: "null"
            val time =
                formatTime(startDateTime.toLocalTime()) ?: ""
            val dayOfWeek = dayOfWeekName(startDateTime)
            // When a weekday name exists it goes after the date with a trailing space, so the
            // first format argument becomes "date weekday " and not just "date".
            val datetime = if (dayOfWeek != null) "$date $dayOfWeek " else date
            // The third argument becomes empty when showDuration is false or when the duration is
            // zero or negative, so the format string must allow a blank duration slot.
            val duration =
                if (showDuration && this.duration > 0) durationText() else ""
            UiText.fromResource(
                dateTimeDurationFormatString,
                datetime,
                time,
                duration
            )
        }

        is ScheduleSpan.UndatedSpan -> UiText.fromResource(R.string.time_tbd)
    }

/**
 * Produces the city with a distance when one is known, otherwise the city alone.
 */
fun ClassEntity.locationDistanceText(): UiText {
    // A blank distance string counts as missing, so "" and null both lead to the city-only
    // resource.
    val distance = distanceInLocaleUnits?.takeIf { it.isNotBlank() }
    return if (distance != null) {
        val city = location.city
        val locale = Locale.getDefault()
        // The unit wording follows the device default locale's measurement system; the distance
        // string itself is inserted unchanged, already expressed in locale units.
        val resId = if (LocaleUtils.usesMetric(locale)) {
            R.string.format_location_distance_metric
        } else {
            R.string.format_location_distance_imperial
        }
        UiText.fromResource(resId, city, distance)
    } else {
        UiText.fromResource(R.string.format_location_distance_none, location.city)
    }
}
