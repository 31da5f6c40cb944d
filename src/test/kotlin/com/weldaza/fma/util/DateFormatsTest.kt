/*
 * Checks DateFormats with the default locale and time zone pinned to US and UTC and restored after
 * each test. Fixed patterns must keep ASCII digits in any locale. Day names must follow Calendar's
 * day constants. Some locales must take the short time pattern of a fallback locale, while others
 * keep their own.
 */
package com.weldaza.fma.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class DateFormatsTest {
    /**
     * JUnit creates a new instance for each test, so these hold the defaults that were in place
     * before that test.
     */
    private val savedLocale = Locale.getDefault()
    private val savedZone = TimeZone.getDefault()

    @Before
    fun fixLocaleAndZone() {
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restore() {
        Locale.setDefault(savedLocale)
        TimeZone.setDefault(savedZone)
    }

    // Built once the zone is fixed (UTC), as the patterns format it.
    private val date get() = GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).time

    @Test
    fun fixedPatternsUseAsciiDigitsWhateverTheDeviceLocale() {
        // Switches to a locale that uses non-ASCII digits by default, which must not affect the
        // fixed patterns.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        assertEquals("2024-03-05", DateFormats.formatDate(date))
        assertEquals("07:08:09", DateFormats.formatTime(date))
        assertEquals("2024-03-05T07:08:09", DateFormats.formatDateTime(date))
    }

    @Test
    fun dayNamesFollowTheCalendarDayConstants() {
        // Calendar numbers the days from SUNDAY, so the names must follow the constants rather
        // than a Monday-first index.
        assertEquals("Sunday", DateFormats.getFullDayName(Calendar.SUNDAY))
        assertEquals("Monday", DateFormats.getFullDayName(Calendar.MONDAY))
        assertEquals("Saturday", DateFormats.getFullDayName(Calendar.SATURDAY))
        assertEquals("Wed", DateFormats.getShortDayName(Calendar.WEDNESDAY))
    }

    @Test
    fun listedLocalesTakeTheTimePatternOfTheirFallback() {
        Locale.setDefault(Locale.KOREA)
        // Comparing patterns instead of formatted text shows that the Korean default takes the UK
        // short pattern, whatever that pattern is.
        val ukPattern = (java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.UK) as SimpleDateFormat).toPattern()
        assertEquals(ukPattern, (DateFormats.getTimeFormat() as SimpleDateFormat).toPattern())

        // Germany is not mapped to a fallback, so it keeps its own short time pattern.
        Locale.setDefault(Locale.GERMANY)
        val germanPattern = (java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.GERMANY) as SimpleDateFormat).toPattern()
        assertEquals(germanPattern, (DateFormats.getTimeFormat() as SimpleDateFormat).toPattern())
    }
}
