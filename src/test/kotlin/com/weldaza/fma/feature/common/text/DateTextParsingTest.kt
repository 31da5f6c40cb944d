/*
 * Checks the String extensions toLocalDate, toLocalDateTime and toZonedDateTime in this package.
 * Each tries the formatters it is given in order and returns null when none parses, instead of
 * throwing. A date-time formatter can still yield a LocalDate. An unknown or null zone id falls
 * back to the device zone.
 */
package com.weldaza.fma.feature.common.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class DateTextParsingTest {

    private val dateOnly = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val dateTime = DateTimeFormatter.ISO_LOCAL_DATE_TIME

    @Test
    fun formattersAreTriedInOrderAndNoneMatchingGivesNull() {
        assertEquals(LocalDate.of(2024, 3, 1), "2024-03-01".toLocalDate(dateOnly, dateTime))
        // The date-only pattern rejects the trailing time, so ISO_LOCAL_DATE_TIME parses it and
        // only its date is kept.
        assertEquals(LocalDate.of(2024, 3, 1), "2024-03-01T09:30:00".toLocalDate(dateOnly, dateTime))
        assertNull("03/01/2024".toLocalDate(dateOnly, dateTime))
        // With no formatters there is nothing to try, so the result is null.
        assertNull("2024-03-01".toLocalDate())
        // Text without a time part does not satisfy ISO_LOCAL_DATE_TIME, so it gives null.
        assertNull("2024-03-01".toLocalDateTime(dateTime))
    }

    @Test
    fun zonedTimeUsesTheGivenZoneOrTheDeviceZone() {
        val local = LocalDateTime.of(2024, 3, 1, 9, 30)
        assertEquals(local.atZone(ZoneId.of("Europe/Paris")), "2024-03-01T09:30:00".toZonedDateTime(dateTime, "Europe/Paris"))
        // "Nowhere/Else" is no valid zone id, and the time lands in the system default zone rather
        // than failing.
        assertEquals(local.atZone(ZoneId.systemDefault()), "2024-03-01T09:30:00".toZonedDateTime(dateTime, "Nowhere/Else"))
        assertEquals(local.atZone(ZoneId.systemDefault()), "2024-03-01T09:30:00".toZonedDateTime(dateTime, null))
        // Unparseable text gives null even when the zone is valid.
        assertNull("nullT09:30:00".toZonedDateTime(dateTime, "UTC"))
    }
}
