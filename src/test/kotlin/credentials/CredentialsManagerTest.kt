/*
 * Exercises CredentialsManager on the Robolectric application context: the signed-in client id,
 * the selected site with its zone and locale, the active gym with its settings, and the client
 * unique id. getInstance and from return the same manager. Each test therefore first clears or
 * nulls the values it checks, so its assertions do not depend on what an earlier test stored. The
 * tests also show which values sign-out removes (client id, unique id) and which it keeps (site
 * and studio ids).
 */
package credentials

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.data.remote.model.GymSettings
import com.weldaza.fma.core.domain.SubscriberClientId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.ZoneId

@RunWith(AndroidJUnit4::class)
class CredentialsManagerTest {

    @Test
    fun signInStateAndSiteSelectionAreKeptApart() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = CredentialsManager.getInstance(context)
        // from and getInstance hand out the same object.
        assertSame(manager, CredentialsManager.from(context))
        // A null callback is accepted.
        manager.clearCredentials(null)
        assertTrue(manager.isSignedOut())

        // An empty id does not count as a signed-in client.
        manager.saveClientId(SubscriberClientId(""))
        assertNull(manager.getSubscriberClientId())
        manager.saveClientId(SubscriberClientId("1234"))
        assertTrue(manager.isLoggedIn())
        assertEquals("1234", manager.getSubscriberClientId()?.value)

        // The arguments are site id, studio id, zone and locale, as getSiteId, getStudioId and the
        // zone and locale getters read them back.
        manager.storeSite("-99", "2", "America/Chicago", "en_US")
        assertEquals("America/Chicago", manager.selectedLocationTimeZoneId)
        assertEquals("en_US", manager.getLocaleName())

        // A site without a zone falls back to the device's zone instead of keeping the old one.
        manager.storeSite("-98", "1", null, null)
        // getClubTimezone reads back the zone that storeSite stored.
        assertEquals(ZoneId.systemDefault().id, manager.getClubTimezone())
        assertNull(manager.getLocaleName())

        // The flag shows that clearCredentials calls its callback before returning.
        var cleared = false
        manager.clearCredentials { cleared = true }
        assertTrue(cleared)
        assertFalse(manager.isLoggedIn())
        // Sign-out leaves the last site selection in place.
        assertEquals("-98", manager.getSiteId())
        assertEquals("1", manager.getStudioId())
    }

    @Test
    fun pickedGymBecomesTheCurrentSiteWithItsSettings() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = CredentialsManager.getInstance(context)
        manager.storeGymSettings(null)
        assertNull(manager.getGymSettings())

        // Storing the gym sets the site id from the gym's studioId.
        manager.storeActiveGym(gym(siteId = 512, locationId = "3"))
        manager.storeGymSettings(GymSettings(hideAppointmentLength = true, servicesSortOrder = "price_desc"))
        assertEquals("512", manager.getSiteId())
        // getSiteId returns the id as a string, and getCurrentSiteId returns the same id as an
        // Int.
        assertEquals(512, manager.getCurrentSiteId())
        assertEquals("Downtown", manager.getActiveGym()?.studio)
        // getCurrentSite combines the site id, the gym's location id parsed from "3" to 3, and the
        // stored settings.
        val site = manager.getCurrentSite()
        assertEquals("512", site.siteId)
        assertEquals(3, site.locationId)
        assertEquals(true, site.settings?.hideAppointmentLength)
        assertEquals("price_desc", manager.getGymSettings()?.servicesSortOrder)

        // A gym without ids drops the previous gym's ids instead of keeping them.
        manager.storeActiveGym(gym(siteId = null, locationId = null))
        assertNull(manager.getSiteId())
        assertNull(manager.getCurrentSiteId())
        assertNull(manager.getCurrentSite().locationId)

        // Null settings remove the stored ones.
        manager.storeGymSettings(null)
        assertNull(manager.getCurrentSite().settings)
    }

    @Test
    fun clientUniqueIdIsForgottenWithTheClient() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = CredentialsManager.getInstance(context)
        // Resets the unique id before setting it, so a value left from another test cannot satisfy
        // the assertion.
        manager.setClientUniqueId(null)
        assertNull(manager.getClientUniqueId())

        manager.saveClientId(SubscriberClientId("77"))
        manager.setClientUniqueId(100042L)
        assertEquals(100042L, manager.getClientUniqueId())

        // Clearing the credentials also removes the unique id.
        manager.clearCredentials(null)
        assertNull(manager.getClientUniqueId())
    }

    /**
     * Builds a fixed gym in which only studioId (read back as the site id) and locationId vary.
     */
    private fun gym(siteId: Int?, locationId: String?) = Gym(
        id = "g1", studio = "Downtown", country = "US", city = "Austin", state = "TX",
        address = "1 Main St", name = "Downtown", studioId = siteId, locationId = locationId,
        latitude = 30.0, longitude = -97.0,
    )
}
