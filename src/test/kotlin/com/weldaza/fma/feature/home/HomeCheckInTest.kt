package com.weldaza.fma.feature.home

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.VisitSeed
import com.weldaza.fma.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testsupport.latestDialogNodes
import testsupport.closeScreens
import testsupport.idleUntil
import testsupport.openMainTabs
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import backend.visitNumber
/**
 * Home's next-visit card checks in to a class about to start, and the first check-in brings the milestone sheet. It runs
 * in a JVM of its own (the pom's isolated-tests), as MilestoneShareTest does: after some earlier tests the sheet never shows.
 */
@RunWith(AndroidJUnit4::class)
class HomeCheckInTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun checkingInFromTheNextVisitRecordsItAndTheFirstCheckInBringsTheMilestone() {
        // The device is at the studio, with location allowed; the class starts in 45 minutes (the app reads its time in the device's zone).
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val downtown = server.studio.seed.locations.first { it.name == "Harbor Downtown" }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = downtown.latitude; longitude = downtown.longitude },
        )
        val start = LocalDateTime.now().plusMinutes(45).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        val visit = VisitSeed("visit-cls-1-user-77", "Vinyasa Flow", "loc-1", "staff-1", start)
        server.studio.visits += visit
        // The milestone sheet asks for a frame on every frame: frames run only as the looper's clock passes them.
        val paused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(true)
        try {
            val activity = server.openMainTabs() as FragmentActivity
            idleUntil { activity.findViewById<TextView>(R.id.next_visit_action)?.text?.toString() == activity.getString(R.string.home_visit_check_in) }
            activity.requireViewById<View>(R.id.next_visit_action).performClick()

            idleUntil { "1 classes" in latestDialogNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } } }
            val seed = server.studio.seed
            val visits = JSONObject(URL("${server.baseUrl}/subscribers/sites/${seed.site.id}/clients/${seed.client.subscriberId}/visits").readText()).getJSONArray("visits")
            assertEquals(true, (0 until visits.length()).map { visits.getJSONObject(it) }.single { it.getLong("id") == visitNumber(visit) }.getBoolean("signedIn"))
            assertEquals(activity.getString(R.string.home_visit_checked_in), activity.requireViewById<TextView>(R.id.next_visit_status).text.toString())
        } finally {
            closeScreens()
            ShadowChoreographer.setPaused(paused)
        }
    }
}
