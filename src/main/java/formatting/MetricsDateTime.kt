/*
 * Formats the metrics API's date-time text for display. Both public functions share toLocal, which
 * turns the text into an instant and then into the device's zone. They fall back to the raw text
 * when it cannot be parsed.
 */
package formatting

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle

/**
 * The date part of [dateTime], a class start as the metrics API sends it (ISO date-time; without
 * an offset it is UTC), in the device's zone and locale, e.g. "Mar 4, 2025". Text that isn't a
 * date-time is returned as is.
 */
fun formatDate(dateTime: String): String =
    toLocal(dateTime)?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) ?: dateTime

/** The time part of [dateTime] (see [formatDate]), e.g. "6:30 PM". */
fun formatTime(dateTime: String): String =
    toLocal(dateTime)?.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)) ?: dateTime

private fun toLocal(dateTime: String): ZonedDateTime? {
    val instant = try {
        // Text with an offset, e.g. "2025-03-04T18:30:00+01:00", is read at that offset.
        OffsetDateTime.parse(dateTime).toInstant()
    } catch (_: DateTimeParseException) {
        try {
            // Without an offset the value is taken as UTC. For example, "2025-03-04T18:30:00"
            // shows as 1:30 PM on a device at UTC-5.
            LocalDateTime.parse(dateTime).toInstant(ZoneOffset.UTC)
        } catch (_: DateTimeParseException) {
            return null
        }
    }
    return instant.atZone(ZoneId.systemDefault())
}
