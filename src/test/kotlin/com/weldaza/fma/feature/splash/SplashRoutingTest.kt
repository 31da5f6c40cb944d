/*
 * Starts the app's launcher activity with various intents and checks which activity it starts next
 * and what it passes on, with the app pointed at a local StudioServer. launch() builds the
 * launcher activity and advances the main looper until Robolectric records a started activity,
 * then returns that intent (or null). deepLinkOf reads the parsed DeepLinkParser out of that
 * intent's extras. Some tests then feed the returned intent into MainNavigationActivity to check
 * the screen it opens. Tests that change version checks set JVM system properties and clear them
 * in finally, so later tests run with the defaults.
 */
package com.weldaza.fma.feature.splash

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.feature.book.BookFragment
import com.weldaza.fma.feature.navigation.MainNavigationActivity
import testsupport.idleUntil
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.Studio
import backend.StudioServer
import backend.VisitSeed
import backend.visitNumber
import com.weldaza.fma.util.DeepLinkParser
import credentials.CredentialsManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import testsupport.logInSeededClient
import testsupport.clickable
import testsupport.finishFrames
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Where the app goes from its launcher, through the app's own Application and Koin graph, with
 * the backend stand-in running: signed out -> sign-in; signed in -> the main tabs, carrying the
 * link, push or review a launch brings.
 */
@RunWith(AndroidJUnit4::class)
class SplashRoutingTest {

    private lateinit var server: StudioServer
    /**
     * A getter, so each use asks ApplicationProvider for the current test's application.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun signedOutStartOpensSignIn() {
        val next = launch()
        // If launch returns null, the safe calls give null and the equality check fails, rather
        // than throwing.
        assertEquals(AUTHENTICATION, next?.component?.className)
    }

    @Test
    fun signedInStartOpensMainTabsWithoutArguments() {
        server.logInSeededClient()
        val next = launch()
        assertEquals(MAIN_NAVIGATION, next?.component?.className)
        // A plain signed-in start carries no deep link extra.
        assertNull(next?.extras?.get("deep_link_arg"))
    }

    @Test
    fun linkToAClassIsHandedToTheMainTabs() {
        server.logInSeededClient()
        // siteId 5001, locationId 1, class 42 and tab=book are each checked in the parsed link
        // below.
        val next = launch(Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/locationId/1/class/42?tab=book")))
        assertEquals(MAIN_NAVIGATION, next?.component?.className)
        val link = deepLinkOf(next!!)
        assertEquals(42L, link.getClassId())
        assertEquals(5001L, link.getSiteId())
        assertEquals("book", link.getTab())
        // Only its presence is checked, not its value.
        assertNotNull(next.getStringExtra("region"))
        // Both ids came with the link, so they became the selected site and location.
        val credentials = CredentialsManager.getInstance(app)
        assertEquals("5001", credentials.getSiteId())
        assertEquals("1", credentials.getStudioId())
    }

    @Test
    fun linkWithASiteOnlyLeavesTheSelectedLocation() {
        // The client is signed in with "Harbor Eastside" selected, which is location "2" as the
        // check below shows. A link without a locationId therefore keeps "2".
        server.logInSeededClient("Harbor Eastside")
        val next = launch(Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/class/42")))
        assertEquals(42L, deepLinkOf(next!!).getClassId())
        assertEquals("2", CredentialsManager.getInstance(app).getStudioId())
    }

    @Test
    fun bookingPushesOpenTheBookingOrTheProfile() {
        server.logInSeededClient()
        // Each push type is given as an intent action with string extras. A created class booking
        // becomes a class link to the Book tab, a requested appointment becomes an appointment
        // link, and a canceled one goes to the profile tab.
        val created = launch(
            Intent("mbl.scheduling.classes.v1.bookingcreated")
                .putExtras(Bundle().apply {
                    putString("siteId", "5001")
                    putString("locationId", "1")
                    putString("classInstanceId", "77")
                })
        )
        val classLink = deepLinkOf(created!!)
        assertEquals(77L, classLink.getClassId())
        assertEquals("book", classLink.getTab())

        val appointment = launch(
            Intent("mbl.scheduling.appointments.v1.bookingrequested")
                .putExtras(Bundle().apply {
                    putString("siteId", "5001")
                    putString("locationId", "2")
                    putString("appointmentId", "9")
                })
        )
        assertEquals(9L, deepLinkOf(appointment!!).getAppointmentId())

        // A canceled booking carries only a siteId and still yields a link, to the "profile" tab.
        val canceled = launch(Intent("mbl.scheduling.appointments.v1.bookingcanceled").putExtra("siteId", "5001"))
        assertEquals("profile", deepLinkOf(canceled!!).getTab())
    }

    @Test
    fun socialPushWithAWebLinkHandsTheLinkOn() {
        server.logInSeededClient()
        val next = launch(Intent("notification::wap::socialpush").putExtra("webLink", "https://studio.example/news"))
        assertEquals(MAIN_NAVIGATION, next?.component?.className)
        // The web link is passed on as a Uri under "web_link_arg", not as a deep link.
        assertEquals(Uri.parse("https://studio.example/news"), next?.extras?.get("web_link_arg"))
    }

    @Test
    fun reviewPushOpensTheReviewOnlyForItsOwnUserAndStudio() {
        server.logInSeededClient()
        // userId "user-77" and masterLocationId 1 belong to the seeded client and its selected
        // location, so this event is the client's own.
        val review = JSONObject().put("eventId", 9).put("userId", "user-77").put("masterLocationId", 1).toString()

        val own = launch(Intent().putExtra("StartAction", "visitReview").putExtra("ReviewEvent", review))
        assertEquals(Intent.ACTION_VIEW, own?.action)
        // The client's own review event is started as an ACTION_VIEW intent whose path carries the
        // eventId, 9.
        assertEquals("/review/9", own?.data?.path)

        val otherStudio = JSONObject(review).put("masterLocationId", 2).toString()
        val other = launch(Intent().putExtra("StartAction", "visitReview").putExtra("ReviewEvent", otherStudio))
        // Changing only masterLocationId to 2 falls back to the plain main tabs.
        assertEquals(MAIN_NAVIGATION, other?.component?.className)
    }

    @Test
    fun notificationMessageStartsThePlainMainTabs() {
        server.logInSeededClient()
        val next = launch(
            Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/locationId/1/class/42"))
                .putExtra("com.weldaza.fma.messaging.EXTRA_MESSAGE", "Class moved")
        )
        assertEquals(MAIN_NAVIGATION, next?.component?.className)
        // The != true form also passes when extras is null. A message extra makes the start ignore
        // the link.
        assertTrue(next?.extras?.containsKey("deep_link_arg") != true)
    }

    @Test
    fun theMainTabsOpenWhatTheLinkOrPushNames() {
        server.logInSeededClient()
        // A class link opens the class's detail over the Book tab.
        val classLink = launch(Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/locationId/2/class/9003?tab=book")))
        // The intent the launcher produced is given to MainNavigationActivity, which should act on
        // its deep link.
        val main = Robolectric.buildActivity(MainNavigationActivity::class.java, classLink).setup()
        val nav = (main.get().supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController
        idleUntil { nav.currentDestination?.id == R.id.classDetail }
        assertEquals(9003L, nav.currentBackStackEntry!!.arguments!!.getLong("classInstanceId"))
        // The back stack puts the Book tab under the class detail, so navigating up lands on Book.
        assertEquals(R.id.navigation_book, nav.previousBackStackEntry!!.destination.id)

        // A push's web link opens in the browser.
        val web = launch(Intent("notification::wap::socialpush").putExtra("webLink", "https://studio.example/news"))
        Robolectric.buildActivity(MainNavigationActivity::class.java, web).setup()
        // peekNextStartedActivity polls without consuming. nextStartedActivity then takes the
        // intent off the queue.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://studio.example/news"), browser.data)
    }

    @Test
    fun aLinkNamingAnotherLocationSwitchesHomeAndTheBookTabToIt() {
        server.logInSeededClient()
        val classLink = launch(Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/locationId/2/class/9003?tab=book")))
        // Location 2 in the link differs from the seeded client's location 1, so home and the Book
        // tab should switch to "Harbor Eastside".
        val main = Robolectric.buildActivity(MainNavigationActivity::class.java, classLink).setup()
        val activity = main.get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment).navController
        idleUntil { nav.currentDestination?.id == R.id.classDetail }
        nav.navigateUp()
        // Navigating up shows the Book tab, where the new location's name appears as a clickable
        // item.
        idleUntil { activity.clickable("Harbor Eastside") != null }

        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_home
        idleUntil { activity.findViewById<TextView>(R.id.home_title)?.text?.toString() == "Harbor Eastside" }
        // The activity is torn down and pending frames are finished, so nothing from it runs into
        // the next test.
        main.pause().stop().destroy()
        finishFrames()
    }

    @Test
    fun anAppointmentPushOpensTheBookedAppointmentOverTheAppointmentsPage() {
        // The Book tab's pages are those of the studio's gym, picked with the studio.
        server.logInSeededClient()
        // A massage the client booked (its appointment id is its visit's).
        val visit = VisitSeed(server.studio.newId("visit"), "Massage 60 minutes", "loc-1", "staff-3",
            server.studio.freeSlots("staff-3", "loc-1").first().format(Studio.TIME))
        server.studio.visits += visit
        val push = launch(
            Intent("mbl.scheduling.appointments.v1.bookingupdated")
                .putExtras(Bundle().apply {
                    putString("siteId", "5001")
                    putString("locationId", "1")
                    // The push's appointmentId is the number visitNumber derives from the seeded
                    // visit.
                    putString("appointmentId", visitNumber(visit).toString())
                })
        )
        val main = Robolectric.buildActivity(MainNavigationActivity::class.java, push).setup()
        val host = main.get().supportFragmentManager.findFragmentById(R.id.main_nav_host_fragment) as NavHostFragment
        // Polls until the appointment detail shows the seeded service name.
        idleUntil { main.get().findViewById<TextView>(R.id.appointment_service)?.text?.toString() == "Massage 60 minutes" }
        assertEquals(R.id.navigation_book, host.navController.previousBackStackEntry!!.destination.id)
        host.navController.navigateUp()
        // The Book tab behind the detail opens on its appointments page rather than its default
        // page.
        idleUntil { (host.childFragmentManager.primaryNavigationFragment as? BookFragment)?.selectedTab is Tab.TabAppointments }
        assertEquals(R.id.navigation_book, host.navController.currentDestination?.id)

        // An appointment link is handed on as one, as the push is.
        val link = launch(Intent(Intent.ACTION_VIEW, Uri.parse("bma1927://lorrenor.bma/siteId/5001/locationId/1/appointment/9")))
        assertEquals(9L, deepLinkOf(link!!).getAppointmentId())
        assertEquals("book", deepLinkOf(link).getTab())
    }

    @Test
    fun aRetiredAppVersionAsksForTheUpdate() {
        // The owner check answers obsolete for a version below the minimum: the start stops at the required update.
        System.setProperty("fma.minAppVersionCode", Long.MAX_VALUE.toString())
        try {
            // null means no activity was started: the launch stops at the update dialog.
            assertNull(launch())
        } finally {
            System.clearProperty("fma.minAppVersionCode")
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.alert_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aRefusedRefreshSignsTheUserOutAsTheSignOutDoes() {
        server.logInSeededClient()
        // The studio forgets the session (its stand-in starts afresh on the same port), and a start of a deprecated
        // version (the store has no newer one) renews the token: the studio refuses it.
        server.stop()
        // The port is read from the old server's baseUrl, so the app's stored address still
        // reaches the new server. The new server has no record of the signed-in session.
        server = StudioServer.start(java.net.URI(server.baseUrl).port).pointAppHere()
        System.setProperty("fma.latestAppVersionCode", Long.MAX_VALUE.toString())
        try {
            assertNull(launch())
        } finally {
            System.clearProperty("fma.latestAppVersionCode")
        }
        // After the refused renewal the stored credentials count as signed out, so the next plain
        // start opens sign-in.
        assertFalse(CredentialsManager.getInstance(app).isLoggedIn())
        assertEquals(AUTHENTICATION, launch()?.component?.className)
    }

    /** Starts the launcher activity with [extra] (action, data, extras) and returns the screen it opens. */
    @Suppress("UNCHECKED_CAST")
    private fun launch(extra: Intent? = null): Intent? {
        // !! fails at once if the package declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setComponent changes the given intent itself and returns it, so the caller's action,
        // data and extras go to the launcher activity.
        val intent = extra?.setComponent(launcher.component) ?: launcher
        val cls = Class.forName(launcher.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(cls, intent).setup()
        var next: Intent? = null
        // At most 100 rounds, each advancing the main looper clock by 50 ms (5 s of simulated
        // time) plus 10 ms of real sleep. Taking the intent with nextStartedActivity removes it,
        // so a later launch does not see it.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(10)
        }
        return next
    }

    @Suppress("DEPRECATION")
    private fun deepLinkOf(intent: Intent): DeepLinkParser =
        intent.extras?.getParcelable<DeepLinkParser>("deep_link_arg") ?: error("no deep link in $intent")

    private companion object {
        // Compared with component class names as strings, so the tests do not reference the
        // activity classes.
        const val AUTHENTICATION = "com.weldaza.fma.feature.authentication.AuthenticationActivity"
        const val MAIN_NAVIGATION = "com.weldaza.fma.feature.navigation.MainNavigationActivity"
    }
}
