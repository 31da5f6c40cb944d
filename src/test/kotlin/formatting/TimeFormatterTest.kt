/*
 * Fixes TimeFormatter.formatTime's output for a count of seconds: m:ss below one hour and h:mm:ss
 * from 3600 on, with minutes not padded below an hour. For example, 3725 is 1 h, 2 min and 5 s,
 * giving "1:02:05".
 */
package formatting

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatterTest {

    @Test
    fun `seconds read as minutes and seconds, hours only from one hour on`() {
        assertEquals("0:00", TimeFormatter.formatTime(0))
        assertEquals("0:09", TimeFormatter.formatTime(9))
        assertEquals("1:15", TimeFormatter.formatTime(75))
        assertEquals("59:59", TimeFormatter.formatTime(3599))
        assertEquals("1:00:00", TimeFormatter.formatTime(3600))
        assertEquals("1:02:05", TimeFormatter.formatTime(3725))
    }

    @Test
    fun `a negative duration counts as none`() {
        // Any negative input gives the same result as 0.
        assertEquals("0:00", TimeFormatter.formatTime(-30))
    }
}
