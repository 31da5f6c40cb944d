/*
 * Converts a LocalDateTime to a Date in a zone, by default the system zone.
 */
package app.datetime

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

fun LocalDateTime.toDate(zoneId: ZoneId = ZoneId.systemDefault()): Date {
    return Date.from(atZone(zoneId).toInstant())
}
