package datetime

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.TemporalAccessor

/**
 * Formats dates and times for display in the device's locale.
 */
object DateFormatter {

    /** The date of [date] in [formatter]'s form. */
    fun formatDate(date: TemporalAccessor, formatter: DateTimeFormatter): String = formatter.format(date)

    /** The date in [formatter]'s form followed by the time, e.g. "Mar 1, 2024 9:30 AM PST". */
    fun formatDateTime(dateTime: ZonedDateTime, formatter: DateTimeFormatter): String =
        formatter.format(dateTime) + " " + formatTime(dateTime)

    /**
     * The locale's short time of [dateTime] in its own zone, e.g. "9:30 AM"; with
     * [includeTimeZone] the zone's short name follows, e.g. "9:30 AM PST".
     */
    fun formatTime(dateTime: ZonedDateTime, includeTimeZone: Boolean = true): String {
        val time = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(dateTime)
        return if (includeTimeZone) time + " " + ZONE_NAME.format(dateTime) else time
    }

    private val ZONE_NAME: DateTimeFormatter = DateTimeFormatter.ofPattern("z")
}
