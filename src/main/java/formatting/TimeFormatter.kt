/*
 * Splits a count of seconds into hours, minutes and seconds for chart labels.
 */
package formatting

import java.util.Locale

/**
 * Durations of the metrics charts as clock text.
 */
object TimeFormatter {
    /**
     * [seconds] as "m:ss", or "h:mm:ss" from one hour on; a negative value counts as 0
     * (e.g. 75 gives "1:15", 3725 gives "1:02:05").
     */
    @JvmStatic
    fun formatTime(seconds: Long): String {
        val total = seconds.coerceAtLeast(0)
        val hours = total / 3600
        // Minutes are taken within the hour. For 3725: 3725 % 3600 = 125, and 125 / 60 = 2.
        val minutes = total % 3600 / 60
        val secs = total % 60
        return if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, secs)
        }
    }
}
