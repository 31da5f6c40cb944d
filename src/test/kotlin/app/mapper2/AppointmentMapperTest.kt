/*
 * Checks how toAppointment fills an appointment from a RestAppointment that carries little more
 * than an id, and where its start and end times come from.
 */
package app.mapper2

import com.mindbodyonline.domain.apiModels.RestAppointment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The booked appointment as the appointment API returns it, mapped for the booking result. */
class AppointmentMapperTest {

    @Test
    fun missingIdsKeepTheirWrappersAndTheTimesComeOnlyFromATimeRange() {
        val bare = RestAppointment(id = 72).toAppointment()
        assertNull(bare.programId?.id)
        // Unlike the other wrapped ids, the session type's id comes out as 0 rather than null when
        // absent.
        assertEquals(0, bare.sessionType?.id)
        assertNull(bare.staff?.id)
        assertNull(bare.location?.id)
        assertNull(bare.clientId)
        assertNull(bare.startDateTime)
        assertNull(bare.endDateTime)

        // Both times are copied unchanged from the time range strings, with no parsing or
        // reformatting.
        val timed = RestAppointment(
            id = 71,
            timeRange = RestAppointment.RestTimeRange("2025-05-01T09:30:00", "2025-05-01T10:30:00"),
        ).toAppointment()
        assertEquals("2025-05-01T09:30:00", timed.startDateTime)
        assertEquals("2025-05-01T10:30:00", timed.endDateTime)
    }
}
