/*
 * Gives every thread its own DateFormat, made by the factory and kept in a ThreadLocal, because a
 * DateFormat keeps mutable state while it works. The companion builds instances from a pattern,
 * optionally with a time zone, or from a locale's date style. The Date, millis and parse calls
 * share the thread's copy. format(Calendar) builds a fresh instance instead, so it can take the
 * calendar's zone.
 */
package com.mindbodyonline.connect.utils.time

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A date format that is safe to share between threads: each thread formats and parses with its
 * own copy of the underlying [DateFormat].
 */
class FastDateFormat private constructor(private val factory: () -> DateFormat) {

    /**
     * Made on a thread's first get() and kept for that thread from then on.
     */
    private val local = ThreadLocal.withInitial(factory)

    fun format(date: Date): String = local.get().format(date)

    fun format(millis: Long): String = local.get().format(Date(millis))

    /** Formats the calendar's instant in the calendar's own time zone. */
    fun format(calendar: Calendar): String {
        // A new instance rather than the thread's copy, so this zone never reaches later format or
        // parse calls on this thread.
        val dateFormat = factory().apply { timeZone = calendar.timeZone }
        return dateFormat.format(calendar.time)
    }

    /** Reads text in this format; null when it does not parse. */
    fun parse(source: String): Date? =
        try {
            // DateFormat.parse throws ParseException when no date can be read at the start of the
            // text; that case gives null here.
            local.get().parse(source)
        } catch (e: ParseException) {
            null
        }

    companion object {
        /**
         * These mirror DateFormat's style values, so getDateInstance can take them directly.
         */
        const val FULL = DateFormat.FULL
        const val LONG = DateFormat.LONG
        const val MEDIUM = DateFormat.MEDIUM
        const val SHORT = DateFormat.SHORT

        @JvmStatic
        @JvmOverloads
        fun getInstance(pattern: String, locale: Locale = Locale.getDefault()): FastDateFormat =
            FastDateFormat { SimpleDateFormat(pattern, locale) }

        @JvmStatic
        fun getInstance(pattern: String, timeZone: TimeZone, locale: Locale): FastDateFormat =
            FastDateFormat { SimpleDateFormat(pattern, locale).apply { this.timeZone = timeZone } }

        /** The locale's own date format of the given [style], e.g. [SHORT]. */
        @JvmStatic
        @JvmOverloads
        fun getDateInstance(style: Int, locale: Locale = Locale.getDefault()): FastDateFormat =
            FastDateFormat { DateFormat.getDateInstance(style, locale) }
    }
}
