/*
 * Derives visit card texts from two ZonedDateTime values: either a length in minutes or a range of
 * short times.
 */
package datetime

import java.time.Duration
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Spans of time as visit cards show them.
 */
object TimeFormatter {

    /**
     * The length of [start] to [end] in whole minutes, e.g. "60 min"; with [isDurationDescription]
     * the spoken form, e.g. "60 minutes".
     */
    fun formatDuration(start: ZonedDateTime, end: ZonedDateTime, isDurationDescription: Boolean = false): String {
        // Duration compares the instants, so start and end may be in different zones. toMinutes
        // truncates, so 90 seconds gives 1, and an end before the start gives 0.
        val minutes = Duration.between(start, end).toMinutes().coerceAtLeast(0)
        return when {
            !isDurationDescription -> "$minutes min"
            minutes == 1L -> "1 minute"
            else -> "$minutes minutes"
        }
    }

    /** The locale's short times of [start] and [end] in their own zones, e.g. "9:00 AM - 10:00 AM". */
    fun formatTimeRange(start: ZonedDateTime, end: ZonedDateTime): String {
        // Each end is shown in its own zone, with no zone name.
        val time = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        return time.format(start) + " - " + time.format(end)
    }
}
