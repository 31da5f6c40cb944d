package app.datetime

import net.time4j.PlainTime
import java.util.Calendar
import java.util.Date

/**
 * Builds a date from this timestamp, with year, month and day of month taken from [date]
 * (or set to 0 when [date] is null).
 */
fun Long.withDateFrom(date: Date?): Date {
    // Starts from this timestamp, so time of day and milliseconds are kept.
    val result = Date(this)
    result.setDate(1)
    // Date.year is years since 1900, so a null date gives 1900.
    result.setYear(date?.year ?: 0);
    result.setMonth(date?.month ?: 0);
    // Day 0 rolls back to the last day of the previous month; with null date the result lands on
    // 31 Dec 1899.
    result.setDate(date?.date ?: 0)
    return result
}

/** Hour and minute of this date in the default time zone. */
fun Date.toPlainTime(): PlainTime {
    // Uses the default time zone; seconds and milliseconds are dropped.
    val calendar = Calendar.getInstance()
    calendar.time = this
    return PlainTime.of(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
}
