package dates

import html.SharedDateFormats
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Date and date-time forms the APIs send. The date-time form (e.g. 2024-03-01T09:30:00, as the
 * metrics API sends it) has no zone of its own.
 */
object DateFormats {
    private val DATE_TIME_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern(SharedDateFormats.DATE_TIME_PATTERN, Locale.US)

    /** Safe to share between threads; callers add the zone the string is read in. */
    fun dateTimeFormatter(): DateTimeFormatter = DATE_TIME_FORMATTER

    private val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    /**
     * The form profile birth dates are sent in: the date alone, e.g. 2024-03-01. Being date-only,
     * it can format a LocalDate.
     */
    fun dateFormatter(): DateTimeFormatter = DATE_FORMATTER

    /**
     * The other form a birth date may be read in: the API's date-time form, e.g.
     * 2024-03-01T00:00:00, of which the date part counts.
     */
    fun dateFormatOption(): DateTimeFormatter = DATE_TIME_FORMATTER
}
