package credentials

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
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
        assertSame(manager, CredentialsManager.from(context))
        manager.clearCredentials(null)
        assertTrue(manager.isSignedOut())

        // An empty id does not count as a signed-in client.
        manager.saveClientId(SubscriberClientId(""))
        assertNull(manager.getSubscriberClientId())
        manager.saveClientId(SubscriberClientId("1234"))
        assertTrue(manager.isLoggedIn())
        assertEquals("1234", manager.getSubscriberClientId()?.value)

        manager.storeSite("-99", "2", "America/Chicago", "en_US")
        assertEquals("America/Chicago", manager.selectedLocationTimeZoneId)
        assertEquals("en_US", manager.getLocaleName())

        // A site without a zone falls back to the device's zone instead of keeping the old one.
        manager.storeSite("-98", "1", null, null)
        assertEquals(ZoneId.systemDefault().id, manager.getClubTimezone())
        assertNull(manager.getLocaleName())

        var cleared = false
        manager.clearCredentials { cleared = true }
        assertTrue(cleared)
        assertFalse(manager.isLoggedIn())
        assertEquals("-98", manager.getSiteId())
        assertEquals("1", manager.getStudioId())
    }
}
