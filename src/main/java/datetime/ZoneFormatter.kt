/*
 * Places an instant in a named zone and formats it through DateFormatter.formatTime, leaving out
 * the zone's name.
 */
package datetime

import java.time.Instant
import java.time.ZoneId

/**
 * Instants as the clock of a given zone shows them.
 */
object ZoneFormatter {

    /**
     * The locale's short time of [instant] in the zone [zoneId] (the device's zone when null or
     * unknown), without the zone's name, e.g. "9:30 AM".
     */
    fun formatTime(instant: Instant, zoneId: String?): String {
        // An unknown id makes ZoneId.of throw, and then, as with null, the device's zone is used.
        val zone = zoneId?.let { runCatching { ZoneId.of(it) }.getOrNull() } ?: ZoneId.systemDefault()
        return DateFormatter.formatTime(instant.atZone(zone), includeTimeZone = false)
    }
}
