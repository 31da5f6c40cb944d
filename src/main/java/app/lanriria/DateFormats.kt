package app.lanriria

import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Date formats of the visits query parameters.
 */
object DateFormats {
    // Whole seconds with the offset, e.g. 2024-03-01T09:30:00Z for a UTC time.
    private val FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)

    /**
     * The format of the before and after parameters; safe to share between threads.
     */
    fun formatter(): DateTimeFormatter = FORMATTER
}
