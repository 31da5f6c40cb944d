/*
 * Checks the mappers for remote subscriber tabs, gyms and locations. A tab's three booleans pick
 * the kind of domain Tab, and the cached entity built from a tab reads back as the same domain
 * Tab. Gym values convert from text to numbers and back, with missing values becoming zeros.
 * Location picks its zone from text, falls back to the device zone, and throws when a required id
 * is missing.
 */
package app.mapper

import app.mapping.toAppointmentType
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.data.remote.model.Location
import com.weldaza.fma.core.data.remote.model.SubscriberTab
import com.weldaza.fma.core.domain.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.ZoneId

class RemoteModelMappersTest {

    /**
     * Positional SubscriberTab arguments: id 5, name "Yoga", order 2, the three kind flags, group
     * ids and link data.
     */
    private fun tab(reservation: Boolean, enrollment: Boolean, appointment: Boolean, groupIds: List<Int>? = null, data: String? = null) =
        SubscriberTab(5, "Yoga", 2, reservation, enrollment, appointment, groupIds, data)

    @Test
    fun firstSetFlagPicksTheTabKindAndNoFlagMakesALink() {
        // The flags are tried in order reservation, enrollment, appointment, and the first true
        // one decides the kind, even when later flags are also true.
        assertTrue(tab(reservation = true, enrollment = true, appointment = true).toDomainTab() is Tab.TabClasses)
        assertTrue(tab(reservation = false, enrollment = true, appointment = true).toDomainTab() is Tab.TabEnrollments)
        assertTrue(tab(reservation = false, enrollment = false, appointment = true).toDomainTab() is Tab.TabAppointments)
        // With no flag set the tab becomes a link, and null data becomes the empty link "".
        assertEquals(
            Tab.TabLink(5, "Yoga", 2, ""),
            tab(reservation = false, enrollment = false, appointment = false).toDomainTab()
        )
        // Null group ids become an empty list.
        assertEquals(
            Tab.TabClasses(5, "Yoga", 2, emptyList()),
            tab(reservation = true, enrollment = false, appointment = false).toDomainTab()
        )
    }

    @Test
    fun cachedTabReadsBackAsTheSameDomainTab() {
        val remote = tab(reservation = false, enrollment = true, appointment = false, groupIds = listOf(1, 2))
        // Writing a tab to its cache entity with a siteId and reading it back gives a Tab equal to
        // the direct mapping; the link data survives as well.
        assertEquals(remote.toDomainTab(), remote.toEntity(siteId = 44).toAppointmentType())
        val link = tab(reservation = false, enrollment = false, appointment = false, data = "https://studio.example")
        assertEquals(link.toDomainTab(), link.toEntity(siteId = 44).toAppointmentType())
    }

    @Test
    fun gymWithMissingValuesGetsZerosAndRoundTripsItsIds() {
        // With every field null, ids become 0, coordinates 0.0 and names "".
        val empty = Gym(null, null, null, null, null, null, null, null, null, null, null).toDomainGym()
        assertEquals(0L, empty.id)
        assertEquals(0L, empty.siteId)
        assertEquals(0.0, empty.latitude, 0.0)
        assertEquals("", empty.locationName)

        // Ids arrive as text: "12" and "3" become the Long ids 12 and 3.
        val gym = Gym("12", "Downtown", "US", "Austin", "TX", "1 Main", "Downtown", 900, "3", 30.2, -97.7, true)
        val domain = gym.toDomainGym()
        assertEquals(12L, domain.id)
        assertEquals(3L, domain.locationId)
        assertFalse(domain.isFavorite)
        // Mapping back renders the ids as text again and keeps studioId as a number.
        val back = domain.toGymModel()
        assertEquals("12", back.id)
        assertEquals("3", back.locationId)
        assertEquals(900, back.studioId)
    }

    @Test
    fun locationZoneFallsBackToTheDeviceZoneAndRequiredIdsThrow() {
        fun location(zone: String?, siteId: Int? = 1) = Location(siteId, 2, 3, "Site", "Room", "555", zone)
        assertEquals(ZoneId.of("America/Chicago"), location("America/Chicago").toLocation().timeZone)
        // A zone id that cannot be parsed, or a missing one, falls back to ZoneId.systemDefault()
        // instead of throwing.
        assertEquals(ZoneId.systemDefault(), location("Not/AZone").toLocation().timeZone)
        assertEquals(ZoneId.systemDefault(), location(null).toLocation().timeZone)
        // A missing siteId must throw IllegalStateException; reaching the next line means nothing
        // was thrown, so the test fails there.
        try {
            location("UTC", siteId = null).toLocation()
            throw AssertionError("expected IllegalStateException")
        } catch (expected: IllegalStateException) {
        }
    }
}
