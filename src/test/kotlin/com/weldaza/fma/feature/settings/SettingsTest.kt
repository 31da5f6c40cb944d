/*
 * Opens the settings screen inside the real MainNavigationActivity, with the app pointed at a
 * local StudioServer. Each test finds a settings row by its title text, taps it, picks from the
 * AlertDialog it opens, and checks both the stored value and the text shown. openSettings builds
 * the activity, navigates the main nav host to the settings destination, and returns that
 * fragment's view. The helpers walk the view tree for TextViews. idle() is called after each
 * navigation or tap so queued main-thread work has run.
 */
package com.weldaza.fma.feature.settings

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.R
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import storage.SharedPreferencesUserSettingsStorage

/**
 * The settings screen as the More tab's "Settings" row opens it (the main graph's settings
 * destination), over the app's Koin graph.
 */
@RunWith(AndroidJUnit4::class)
class SettingsTest {

    private lateinit var server: StudioServer
    private lateinit var controller: ActivityController<MainNavigationActivity>

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stop() {
        // Accessing an unset lateinit would throw, so a test that never opened settings skips the
        // activity teardown but still stops the server.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
    }

    private fun openSettings(): View {
        // setup() takes the activity through create, start, resume and first layout, so the nav
        // host fragment exists when it is looked up on the next line.
        controller = Robolectric.buildActivity(MainNavigationActivity::class.java).setup()
        val activity = controller.get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.settingsFragment)
        idle()
        // The primary navigation fragment of the host's child manager is the fragment shown for
        // the current destination, here the settings screen.
        return host.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    /**
     * Five rounds of draining the main looper with short real sleeps between them (about 100 ms in
     * all) give work done off the main thread time to post back.
     */
    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first, so the TextViews come out in layout order. Views that are neither a TextView
     * nor a ViewGroup add nothing.
     */
    private fun View.texts(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * A row is taken to be the direct parent of its title TextView. first throws
     * NoSuchElementException if no text matches the title.
     */
    private fun View.row(title: String): View = texts().first { it.text.toString() == title }.parent as View

    @Test
    fun choosingACalendarReminderShowsAndStoresIt() {
        val view = openSettings()
        val storage = KoinJavaComponent.get<SharedPreferencesUserSettingsStorage>(SharedPreferencesUserSettingsStorage::class.java)
        // The reminder starts at 0, which the screen shows as "Off".
        assertEquals(0, storage.getCalendarReminder())
        assertNotNull(view.texts().firstOrNull { it.text.toString() == "Off" })

        view.row(view.context.getString(R.string.calendar_reminder)).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picking list position 2, the third entry, stores 30 and changes the row text to "30
        // minutes before".
        dialog.listView.performItemClick(null, 2, 2)
        idle()

        assertEquals(30, storage.getCalendarReminder())
        assertNotNull(view.texts().firstOrNull { it.text.toString() == "30 minutes before" })
    }

    @Test
    fun theChosenLanguageIsStoredUnderItsKey() {
        val view = openSettings()
        val storage = KoinJavaComponent.get<SharedPreferencesUserSettingsStorage>(SharedPreferencesUserSettingsStorage::class.java)
        // No language is stored at first. The third entry of the language dialog stores the key
        // "es".
        assertEquals("", storage.getLanguage())

        view.row(view.context.getString(R.string.settings_option_language)).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        idle()

        assertEquals("es", storage.getLanguage())
    }

    @Test
    fun theNotificationsRowShowsWhetherNotificationsAreAllowed() {
        val application = RuntimeEnvironment.getApplication()
        // Notifications are turned off through the shadow NotificationManager, and both location
        // permissions are granted, before the screen is built, so the screen reads these states
        // when it opens.
        shadowOf(application.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        val view = openSettings()
        // Entry 1 of the view model's options, taken from the same Koin graph, is the text
        // expected for an access that is not allowed.
        val notAllowed = KoinJavaComponent.get<SettingsViewModel>(SettingsViewModel::class.java).getPermissionAccessOptions(view.context)[1]

        val row = view.row(view.context.getString(R.string.notifications)).texts().map { it.text.toString() }
        // Position 0 of the row's texts is its title, so position 1 is the status shown beside it.
        assertEquals(notAllowed, row[1])
    }
}
