package datetime

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Date formats of the screens. Each access builds the formatter for the device's current locale,
 * so a locale change shows at once.
 */
object DateFormats {
    /** The locale's medium date, e.g. "Mar 1, 2024" in US English. */
    val dateFormatter: DateTimeFormatter
        get() = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    /** The same as [dateFormatter]. */
    fun defaultDateFormat(): DateTimeFormatter = dateFormatter

    /** The same as [dateFormatter]. */
    fun defaultFormat(): DateTimeFormatter = dateFormatter
}
