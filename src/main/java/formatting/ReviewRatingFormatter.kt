package formatting

import com.mindbodyonline.connect.utils.time.FastDateFormat
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates of reviews and their replies as text.
 */
object ReviewRatingFormatter {
    /** [date] in the medium date style of the default locale ("Mar 1, 2024"); empty for null. */
    @JvmStatic
    fun format(date: Date?): String =
        date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(it) }.orEmpty()

    /** The medium date form of [locale] ("Mar 1, 2024"), e.g. for the contract summary's dates. */
    @JvmStatic
    fun getDateFormat(locale: Locale): FastDateFormat =
        FastDateFormat.getDateInstance(DateFormat.MEDIUM, locale)
}
