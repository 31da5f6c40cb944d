/*
 * Turns ZonedDateTime, LocalDateTime, LocalDate, LocalTime and Date values into display text. Date
 * and local values are first placed in a zone, either the named one or the device's, and then
 * formatted with the caller's formatter or the locale's short time. Ranges join their present ends
 * with " - ". The ZonedDateTime formatTime is the step the other methods lead to when a zone name
 * is shown.
 */
package datetime

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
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
    @JvmStatic
    fun formatDate(date: TemporalAccessor, formatter: DateTimeFormatter): String = formatter.format(date)

    /** The date in [formatter]'s form followed by the time, e.g. "Mar 1, 2024 9:30 AM PST". */
    fun formatDateTime(dateTime: ZonedDateTime, formatter: DateTimeFormatter): String =
        formatter.format(dateTime) + " " + formatTime(dateTime)

    /**
     * The locale's short time of [dateTime] in its own zone, e.g. "9:30 AM"; with
     * [includeTimeZone] the zone's short name follows, e.g. "9:30 AM PST".
     */
    fun formatTime(dateTime: ZonedDateTime, includeTimeZone: Boolean = true): String {
        // Built anew on each call, so it takes the device's locale at that moment; SHORT_TIME
        // below instead keeps the locale it was created with.
        val time = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(dateTime)
        // The name comes from dateTime's own zone, so the same instant shows different names in
        // different zones.
        return if (includeTimeZone) time + " " + ZONE_NAME.format(dateTime) else time
    }

    /** The date of [date] in the device's zone, in [formatter]'s form. */
    @JvmStatic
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

    /**
     * A booking's local times as a range with the zone, e.g. "9:30 AM - 10:30 AM PST"; only the
     * start without an [end]; empty without a [start].
     */
    @JvmStatic
    fun formatLocalTimeRange(start: LocalDateTime?, end: LocalDateTime?, timezoneIdentifier: String?): String = when {
        // A missing start gives empty text even when an end is set.
        start == null -> ""
        // formatTime adds the zone name, so a start alone still carries it.
        end == null -> formatTime(start, timezoneIdentifier)
        else -> SHORT_TIME.format(start) + " - " + formatTime(end, timezoneIdentifier)
    }

    /** The date of [date] in [formatter]'s form; empty for null. */
    @JvmStatic
    fun formatLocalDate(date: LocalDateTime?, formatter: DateTimeFormatter): String = date?.let { formatter.format(it) }.orEmpty()

    /** The device-zone times of [start] and [end] as a range, e.g. "9:30 AM - 10:30 AM". */
    @JvmStatic
    fun formatTimeRange(start: Date?, end: Date?): String =
        listOfNotNull(start, end).joinToString(" - ") { SHORT_TIME.format(it.toInstant().atZone(ZoneId.systemDefault())) }

    /** The times of [start] and [end] in their own zone as a range, e.g. "9:30 AM - 10:30 AM". */
    @JvmStatic
    fun formatTimeRange(start: ZonedDateTime?, end: ZonedDateTime?): String =
        listOfNotNull(start, end).joinToString(" - ") { SHORT_TIME.format(it) }

    /** A schedule's start (in zone [timezoneIdentifier]) to its local [endTime], e.g. "6:00 PM - 7:00 PM". */
    @JvmStatic
    fun formatScheduleTimeRange(start: Date?, endTime: LocalTime?, timezoneIdentifier: String?): String {
        // The start is an instant shown in the given zone, while the end is a wall-clock time and
        // is formatted as it is, with no zone shift.
        val startText = start?.let { SHORT_TIME.format(it.toInstant().atZone(zoneOf(timezoneIdentifier))) }
        // Either side may be missing: a single value comes out alone with no separator, and no
        // values give empty text.
        return listOfNotNull(startText, endTime?.let { SHORT_TIME.format(it) }).joinToString(" - ")
    }

    /** The days [start] to [end] in [formatter]'s form, e.g. "Mar 1, 2024 - Apr 1, 2024". */
    @JvmStatic
    fun formatDateRange(start: LocalDate?, end: LocalDate?, formatter: DateTimeFormatter): String =
        listOfNotNull(start, end).joinToString(" - ") { formatter.format(it) }

    /**
     * Shared by the range methods. It prints no zone name, so in formatLocalTimeRange only the
     * end, which goes through formatTime, names the zone.
     */
    private val SHORT_TIME: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    /**
     * ZoneId.of throws for an unknown or malformed id; runCatching turns that into null, which
     * falls back to the device's zone just as a null id does.
     */
    private fun zoneOf(timezoneIdentifier: String?): ZoneId =
        timezoneIdentifier?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()

    /**
     * The pattern "z" prints the zone's short name, for example "PST", in the locale that is
     * current when the object loads.
     */
    private val ZONE_NAME: DateTimeFormatter = DateTimeFormatter.ofPattern("z")
}
