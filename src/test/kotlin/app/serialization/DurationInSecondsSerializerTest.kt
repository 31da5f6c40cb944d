/*
 * Checks that DurationInSecondsSerializer writes a duration as whole seconds, truncated toward
 * zero for both signs, and reads a plain number as seconds.
 */
package app.serialization

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class DurationInSecondsSerializerTest {

    @Test
    fun writesWholeSecondsTruncatedAndReadsSeconds() {
        assertEquals("1", Json.encodeToString(DurationInSecondsSerializer, 1900.milliseconds))
        // Truncation goes toward zero, so -1900 ms writes as -1, not -2.
        assertEquals("-1", Json.encodeToString(DurationInSecondsSerializer, (-1900).milliseconds))
        assertEquals(90.seconds, Json.decodeFromString(DurationInSecondsSerializer, "90"))
    }
}
