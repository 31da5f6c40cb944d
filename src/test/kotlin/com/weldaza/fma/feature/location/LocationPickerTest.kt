/*
 * Opens MainNavigationActivity with nobody signed in. If the picker is not already the current
 * destination, it is opened through showAllLocations from the primary navigation fragment. The
 * spinners are checked against the server's two gyms, the second gym is picked and saved, and the
 * app's launch activity must then be started with that studio's id stored in CredentialsManager. A
 * private idleUntil drives the main looper in steps of 50 ms.
 */
package com.weldaza.fma.feature.location

import android.app.Application
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.feature.location.util.showAllLocations
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import com.weldaza.fma.views.widgets.SelectionItem
import com.weldaza.fma.views.widgets.SmartSpinner
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Choosing the studio: the full picker opened from the main tabs as the quick picker does, filled
 * from the owner's gym list on the backend stand-in; saving re-initialises the app for that gym and
 * starts it over.
 */
@RunWith(AndroidJUnit4::class)
class LocationPickerTest {

    private lateinit var server: StudioServer
    /**
     * A getter, so every use reads the application that belongs to the running test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun choosingAStudioSelectsItAndStartsTheAppOver() {
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        // The picker may already be the first destination. Only otherwise is it opened, so the
        // test holds either way.
        if (navHost.navController.currentDestination?.id != R.id.locationPickerFragment) {
            (navHost.childFragmentManager.primaryNavigationFragment as Fragment).showAllLocations("home")
        }
        // A count of 3 is the hint row plus the two gyms.
        idleUntil { activity.findViewById<SmartSpinner>(R.id.gymSpinner)?.count == 3 }

        // One country and one state: those spinners hide; the gym spinner lists a hint and both gyms.
        val gyms = activity.findViewById<SmartSpinner>(R.id.gymSpinner)!!
        assertFalse(activity.findViewById<SmartSpinner>(R.id.locationSpinner)!!.isShown)
        // Position 0 holds the hint, so labels are read from position 1 on.
        val names = (1 until gyms.count).map { (gyms.getItemAtPosition(it) as SelectionItem).label }
        assertEquals(listOf("Harbor Downtown", "Harbor Eastside"), names)
        val save = activity.findViewById<Button>(R.id.saveButton)!!
        // Save is disabled while only the hint is selected.
        assertFalse(save.isEnabled)

        // Position 2 is Harbor Eastside, whose location entity id must be 2.
        gyms.setSelection(2)
        idleUntil { save.isEnabled }
        assertEquals(2L, ((gyms.selectedItem as SelectionItem).data as WapLocationEntity).entityId)
        save.performClick()

        // Nobody is signed in, so the re-initialised session is SignedOut and the app starts over.
        var next: android.content.Intent? = null
        // The intent is captured inside the condition, because Robolectric's nextStartedActivity
        // removes the intent it returns.
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        // The started intent must target the package's launch component, which means the app
        // starts over.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, next!!.component)
        // The chosen gym's id is stored as the string "2".
        assertEquals("2", CredentialsManager.getInstance(app).getStudioId())
    }

    /**
     * Runs up to 200 rounds. Each round advances the main looper's clock by 50 ms, about ten
     * seconds of app time in all. The short real sleep gives background threads, such as server
     * calls, time to progress. A final check reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue("condition not met in time", condition())
    }
}
