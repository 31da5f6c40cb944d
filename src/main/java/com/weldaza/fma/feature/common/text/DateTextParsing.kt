/*
 * Parses API date text into java.time values, trying each given formatter in order and turning a
 * parse failure into null instead of an exception. The zoned variant first parses with the local
 * date-time parser and only then picks a zone, so a bad zone id never makes parseable text fail.
 * The legacy Date variant hands off to StringUtils.parseDate.
 */
package com.weldaza.fma.feature.common.text

import java.text.DateFormat
import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Date

/**
 * Reads the text as a date with the first of [formatters] that parses it; null when none does.
 * A formatter that carries a time as well (e.g. "yyyy-MM-dd'T'HH:mm:ss") gives the date part.
 */
fun String.toLocalDate(vararg formatters: DateTimeFormatter): LocalDate? =
    formatters.firstNotNullOfOrNull { formatter ->
        try {
            // Only DateTimeParseException is caught, so a failing formatter falls through to the
            // next one. With no formatters at all the result is null.
            LocalDate.parse(this, formatter)
        } catch (e: DateTimeParseException) {
            null
        }
    }

/**
 * Reads the text as a date and time with the first of [formatters] that parses it; null when none
 * does.
 */
fun String.toLocalDateTime(vararg formatters: DateTimeFormatter): LocalDateTime? =
    formatters.firstNotNullOfOrNull { formatter ->
        try {
            LocalDateTime.parse(this, formatter)
        } catch (e: DateTimeParseException) {
            null
        }
    }

/**
 * Reads the text as a local date and time with [formatter] and places it in the zone [zoneId]; a
 * null or unknown zone id gives the device's zone. Null when the text does not parse.
 */
fun String.toZonedDateTime(formatter: DateTimeFormatter, zoneId: String?): ZonedDateTime? {
    val dateTime = toLocalDateTime(formatter) ?: return null
    val zone = try {
        // ZoneId.of throws a DateTimeException for a malformed id and for an unknown region alike,
        // and both land in the catch below.
        zoneId?.let { ZoneId.of(it) } ?: ZoneId.systemDefault()
    } catch (e: DateTimeException) {
        ZoneId.systemDefault()
    }
    return dateTime.atZone(zone)
}

/** Reads the text as a date with [format]; null when it does not parse. */
fun String.toDate(format: DateFormat): Date? = StringUtils.parseDate(this, format)
