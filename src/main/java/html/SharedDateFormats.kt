/*
 * Supplies the shared pattern, plus fresh SimpleDateFormat instances for parsing and writing API
 * date-times.
 */
package html

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The date-time format the APIs send and the app stores: ISO 8601 local date-time to the second,
 * e.g. 2024-03-01T09:30:00, read in the device's time zone. Each access gives a new formatter,
 * because SimpleDateFormat is not thread-safe; Locale.US keeps the digits ASCII.
 */
object SharedDateFormats {

    const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

    /** Reads the API's date-time strings; text after the seconds (fractions, offset) is ignored. */
    val ISO_DATETIME_FORMAT: DateFormat
        get() = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US)

    /** Writes dates in the same form, for storage and for values passed on between screens. */
    val dateFormat: DateFormat
        get() = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US)

    /**
     * Takes a fresh formatter on each call, so it can run on any thread. 9:30 on 1 March 2024
     * gives "2024-03-01T09:30:00".
     */
    fun format(date: Date): String = dateFormat.format(date)
}
