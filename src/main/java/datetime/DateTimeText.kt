/*
 * Top-level helpers for schedule rows; each one builds its formatter or reads the default locale
 * on every call, so the text follows the device's language at that moment.
 */
package datetime

import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale

/** The date form of schedule rows: the short month and the day, e.g. "Mar 1". */
fun defaultDateTimeFormatter(): DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())

/**
 * [dateTime]'s date in [formatter]'s form; with [withTime] the locale's short time follows, e.g.
 * "Mar 1 9:30 AM".
 */
fun formatDateTime(dateTime: ZonedDateTime, formatter: DateTimeFormatter, withTime: Boolean): String? {
    val date = formatter.format(dateTime)
    // The time is dateTime's wall-clock time in its own zone, with no zone name; called
    // unqualified, formatTime resolves to this file's LocalTime function, not to DateFormatter's.
    return if (withTime) date + " " + formatTime(dateTime.toLocalTime()) else date
}

/** The locale's short time of [time], e.g. "9:30 AM". */
fun formatTime(time: LocalTime): String? = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(time)

/** The full name of [dateTime]'s weekday in the device's language, e.g. "Monday". */
fun dayOfWeekName(dateTime: ZonedDateTime): String? =
    dateTime.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
