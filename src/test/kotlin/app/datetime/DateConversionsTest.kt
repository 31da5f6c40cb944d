/*
 * Checks the date helpers: moving a time of day onto another day, trimming a date to hour and
 * minute, converting a LocalDateTime to a Date in a zone, and reading regex groups by name.
 * Expected Date values are built through a cleared Calendar in the JVM default zone, so they are
 * compared as the same kind of instant the helpers produce. One test changes the JVM default
 * TimeZone and restores it in finally, so later tests still see the original zone.
 */
package app.datetime

import app.text.groups.getNamedGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateConversionsTest {

    /**
     * The month is zero-based, so callers pass Calendar constants such as Calendar.MARCH rather
     * than 3.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0, second: Int = 0): Date =
        Calendar.getInstance().apply {
            // clear() also zeroes the milliseconds, so without it the current instant's millis
            // would remain and assertEquals on two Dates would fail.
            clear()
            set(year, month, day, hour, minute, second)
        }.time

    @Test
    fun dayIsTakenFromTheOtherDateAndTimeOfDayIsKept() {
        val time = date(2020, Calendar.JANUARY, 1, 14, 30, 15).time
        val result = time.withDateFrom(date(2024, Calendar.MARCH, 5))
        assertEquals(date(2024, Calendar.MARCH, 5, 14, 30, 15), result)

        // No date: year 1900, January, day 0, which rolls back to 31 December 1899.
        val fallback = Calendar.getInstance().apply { this.time = time.withDateFrom(null) }
        assertEquals(1899, fallback.get(Calendar.YEAR))
        assertEquals(Calendar.DECEMBER, fallback.get(Calendar.MONTH))
        assertEquals(31, fallback.get(Calendar.DAY_OF_MONTH))
        assertEquals(14, fallback.get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun plainTimeKeepsHourAndMinuteOnly() {
        val plain = date(2024, Calendar.MARCH, 5, 9, 41, 59).toPlainTime()
        assertEquals(9, plain.hour)
        assertEquals(41, plain.minute)
        assertEquals(0, plain.second)
    }

    @Test
    fun localDateTimeIsReadInTheGivenZone() {
        val local = LocalDateTime.of(2024, 3, 5, 12, 0)
        val utc = local.toDate(ZoneId.of("UTC"))
        val tokyo = local.toDate(ZoneId.of("Asia/Tokyo"))
        // The same wall time in Tokyo (UTC+9, no daylight saving) is an earlier instant than in
        // UTC, by 9 × 3,600,000 = 32,400,000 ms.
        assertEquals(9 * 3_600_000L, utc.time - tokyo.time)
        val previous = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
            // The no-argument toDate reads the wall time in the default zone, so under Tokyo it
            // must equal the explicit Tokyo result.
            assertEquals(tokyo, local.toDate())
        } finally {
            TimeZone.setDefault(previous)
        }
    }

    @Test
    fun namedGroupsAreReadByName() {
        val match = Regex("(?<hour>\\d{2}):(?<minute>\\d{2})").find("at 09:41")!!
        assertEquals("41", match.groups.getNamedGroup("minute")?.value)
        // The optional group takes no part in matching "y", so the lookup by name gives null
        // rather than an empty group.
        assertNull(Regex("(?<a>x)?y").find("y")!!.groups.getNamedGroup("a"))
    }
}
