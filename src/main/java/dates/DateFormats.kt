/*
 * Holds the app's shared date formatters: two fixed to Locale.US for the forms the APIs exchange,
 * and three built with the device's locale for display. Several accessors return the same
 * instance, and each formatter is created once, when the object loads.
 */
package dates

import html.SharedDateFormats
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Date and date-time forms the APIs send. The date-time form (e.g. 2024-03-01T09:30:00, as the
 * metrics API sends it) has no zone of its own.
 */
object DateFormats {
    /**
     * Locale.US keeps the digits and any text fields of the API form the same on every device;
     * this one instance also backs dateFormatOption.
     */
    private val DATE_TIME_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern(SharedDateFormats.DATE_TIME_PATTERN, Locale.US)

    /** Safe to share between threads; callers add the zone the string is read in. */
    fun dateTimeFormatter(): DateTimeFormatter = DATE_TIME_FORMATTER

    /**
     * Also returned by isoDateFormat. The display formatters below take Locale.getDefault() only
     * once, so a later locale change does not reach them.
     */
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

    /** A short day and date for the reader, e.g. "Tue, Jan 5". */
    val shortDayMonthDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.getDefault())

    /** A time of day for the reader, e.g. "9:30 AM". */
    val shortTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())

    /** The date form the consumer platform sends (e.g. a pass's expiration date), e.g. 2024-03-01. */
    val isoDateFormat: DateTimeFormatter = DATE_FORMATTER

    /** The date form of booking and purchase headers, e.g. "Tue, Jan 5". */
    @JvmStatic
    fun getDefaultFormat(): DateTimeFormatter = shortDayMonthDateFormatter

    /** A date for the reader, e.g. "Mar 1, 2024". */
    val displayDateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.getDefault())
}
