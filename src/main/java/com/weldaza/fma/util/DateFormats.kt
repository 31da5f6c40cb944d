/*
 * Formats dates and times for the app: fixed-pattern US-locale strings for machine-readable dates,
 * weekday names worked out from a day offset, and short locale-aware time formats. Some default
 * locales are swapped for a fallback locale before the locale-aware formats are built.
 */
package com.weldaza.fma.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormats {
    /**
     * Lookup needs an exact Locale match, so fr_CA maps to French while fr_FR finds no entry and
     * keeps the device default.
     */
    private val localeFallbacks = mapOf(
        Locale.CANADA_FRENCH to Locale.FRENCH, // Canada French -> French
        Locale.CHINA to Locale.UK,             // China -> UK
        Locale.CHINESE to Locale.UK,           // Chinese -> UK
        Locale.SIMPLIFIED_CHINESE to Locale.UK,// Simplified Chinese -> UK
        Locale.KOREA to Locale.UK,             // Korea -> UK
        Locale.KOREAN to Locale.UK             // Korean -> UK
    )

    @JvmStatic
    fun formatDate(date: Date): String {
        // Each call builds a new formatter in the default time zone, and Locale.US keeps the
        // digits ASCII.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    }

    @JvmStatic
    fun formatTime(date: Date): String {
        return SimpleDateFormat("HH:mm:ss", Locale.US).format(date)
    }

    @JvmStatic
    fun formatDateTime(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date)
    }

    @JvmStatic
    fun getFullDayName(day: Int): String {
        // Starts from a fixed base date and adds day days, so day and day + 7 give the same name,
        // and negative offsets also work.
        val calendar = Calendar.getInstance().apply {
            set(2011, 7, 6, 0, 0, 0)
            add(Calendar.DATE, day)
        }
        return String.format("%tA", calendar)
    }

    @JvmStatic
    fun getShortDayName(day: Int): String {
        val calendar = Calendar.getInstance().apply {
            set(2011, 7, 6, 0, 0, 0)
            add(Calendar.DATE, day)
        }
        return String.format("%ta", calendar)
    }

    @JvmStatic
    fun getTimeFormat(): DateFormat {
        val locale = localeFallbacks[Locale.getDefault()]
        return locale?.let {
            DateFormat.getTimeInstance(DateFormat.SHORT, it)
        } ?: DateFormat.getTimeInstance(DateFormat.SHORT)
    }

    /** Date and short time, with the same locale fallbacks as [getTimeFormat]. */
    @JvmStatic
    fun getDateTimeFormat(): DateFormat {
        val locale = localeFallbacks[Locale.getDefault()]
        return locale?.let {
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, it)
        } ?: DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
    }
}
