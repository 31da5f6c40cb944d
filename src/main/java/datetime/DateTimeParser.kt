/*
 * Reformats a date-time text that has no zone: it reads the text in a zone and prints it with that
 * zone's offset at the given moment.
 */
package datetime

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** Turns the app's local date-time texts into ISO date-times with the offset of a time zone. */
object DateTimeParser {
    private val local = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    /**
     * [dateTime] ("yyyy-MM-dd'T'HH:mm:ss") as an ISO offset date-time in [zoneId] (the device's zone
     * when null or unknown), e.g. "2027-01-05T10:00:00-08:00". A text that does not parse is
     * returned unchanged.
     */
    fun parse(dateTime: String, zoneId: String?): String {
        val zone = zoneId?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
        return runCatching {
            // take(19) keeps exactly the yyyy-MM-dd'T'HH:mm:ss part, so trailing fractions or an
            // offset are dropped; a shorter or malformed text makes parse throw, and the original
            // text is returned.
            LocalDateTime.parse(dateTime.take(19), local).atZone(zone).toOffsetDateTime()
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        }.getOrDefault(dateTime)
    }
}
