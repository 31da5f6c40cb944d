package datetime

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.TemporalAccessor
import java.util.Date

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

    /** The date of [date] in the device's zone, in [formatter]'s form. */
    fun formatDate(date: Date, formatter: DateTimeFormatter): String =
        formatter.format(date.toInstant().atZone(ZoneId.systemDefault()))

    /**
     * The time of [dateTime], a local time of the zone [timezoneIdentifier] (the device's zone
     * when null or unknown), with the zone's short name, e.g. "9:30 AM PST".
     */
    fun formatTime(dateTime: LocalDateTime, timezoneIdentifier: String?): String =
        formatTime(dateTime.atZone(zoneOf(timezoneIdentifier)))

    /** The time of the instant [date] in the zone [timezoneIdentifier] (see the form above). */
    fun formatTime(date: Date, timezoneIdentifier: String?): String =
        formatTime(date.toInstant().atZone(zoneOf(timezoneIdentifier)))

    private fun zoneOf(timezoneIdentifier: String?): ZoneId =
        timezoneIdentifier?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()

    private val ZONE_NAME: DateTimeFormatter = DateTimeFormatter.ofPattern("z")
}
