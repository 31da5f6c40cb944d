/*
 * Static helpers that Java can reach through @JvmStatic: a text check, snake-case analytics names,
 * initials, and date parsing. The java.time methods here only forward to the String extensions of
 * DateTextParsing.
 */
package com.weldaza.fma.feature.common.text

import java.text.DateFormat
import java.text.ParseException
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

/**
 * Text helpers: reading dates from API strings and small display checks. The parse functions give
 * null for text that does not match, never throw.
 */
object StringUtils {

    /**
     * Gives false for null, empty and whitespace-only text alike.
     */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /**
     * An analytics property key in snake case: "isFavorite" gives "is_favorite", "utm-source" and
     * "utm source" give "utm_source"; a key already in snake case stays as it is.
     */
    @JvmStatic
    fun formatKey(key: String): String =
        key.trim()
            .replace(Regex("([a-z0-9])([A-Z])"), "$1_$2")
            .replace(Regex("[\\s-]+"), "_")
            .lowercase(Locale.ROOT)

    /**
     * An analytics property value in snake case: "class-details" and "Class Details" give
     * "class_details".
     */
    @JvmStatic
    fun formatValue(value: String): String =
        value.trim()
            .replace(Regex("[\\s-]+"), "_")
            .lowercase(Locale.ROOT)

    /**
     * The upper-case first letters of the first and last words of [name], e.g. "Ada King Lovelace"
     * gives "AL" and "Ada" gives "A"; blank or null gives "".
     */
    @JvmStatic
    fun getInitials(name: String?): String {
        // Trimming and then splitting on runs of whitespace leaves no empty words between names.
        // The filter handles an empty name, which split turns into one empty piece.
        val words = name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        if (words.isEmpty()) return ""
        val first = words.first().first()
        // A one-word name gives no second letter, so the same letter is never doubled.
        val last = if (words.size > 1) words.last().first().toString() else ""
        // Upper-casing follows the device locale, so the same name can give different letters
        // under different locales.
        return (first + last).uppercase(Locale.getDefault())
    }

    @JvmStatic
    fun parseDate(text: String, format: DateFormat): Date? =
        try {
            // DateFormat.parse reads from the start of the text and ignores anything after a date
            // it could read. It throws ParseException only when the start does not parse.
            format.parse(text)
        } catch (e: ParseException) {
            null
        }

    @JvmStatic
    fun parseLocalDate(text: String, pattern: DateTimeFormatter): LocalDate? = text.toLocalDate(pattern)

    /**
     * Reads [text] with [pattern] as a local time placed in the zone [timeZoneId] (the device's
     * zone when null or unknown).
     */
    @JvmStatic
    fun parseZonedDateTime(text: String, pattern: DateTimeFormatter, timeZoneId: String?): ZonedDateTime? =
        text.toZonedDateTime(pattern, timeZoneId)
}
