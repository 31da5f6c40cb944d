/*
 * Drives the geofence check-in flow without a device. The Intents it builds carry GeofencingEvent
 * extras and go through Robolectric's IntentService controller into EngageGeoFenceService. The
 * alarm it schedules is read from the shadow AlarmManager and its saved intent is handed straight
 * to AlarmReceiver. The posted notification's action intent then goes to QuickCheckinReceiver, and
 * the check-in is verified by reading the server's visits over HTTP. Every test gets a server
 * whose location zone is the device's default and a signed-in seeded client. soonVisit adds a
 * visit 15 minutes out so that an alarm is due.
 */
package com.weldaza.fma.geofence

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.VisitSeed
import backend.visitNumber
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import java.net.URL
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import testsupport.logInSeededClient
import backend.StudioSeed
import java.time.ZoneId
import testsupport.STUDIO_ZONE

/**
 * The geofence check-in as the device's geofencing drives it: entering a studio's area sets a
 * check-in alarm for the client's visit starting soon, the alarm posts the check-in notification,
 * and its quick check-in checks the client in at the server (the notification goes away). Leaving
 * the area cancels the alarms.
 */
@RunWith(AndroidJUnit4::class)
class GeofenceCheckInTest {

    private lateinit var server: StudioServer
    /**
     * These getters fetch the system services and shadows on each access, so every read shows the
     * current alarms and notifications.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * The stand-in with its locations in the device's zone, as a client at the studio has it: the geofence check-in reads
     * the visits' zone-less times in the device's zone, the studio takes a check-in by its own clock.
     */
    private fun studioInDeviceZone(): StudioServer = StudioServer.start(seed = StudioSeed.parse(
        StudioSeed::class.java.getResource(StudioSeed.RESOURCE)!!.readText().replace("\"${STUDIO_ZONE.id}\"", "\"${ZoneId.systemDefault().id}\"")
    )).pointAppHere()

    @Before
    fun setUp() {
        // Every test starts signed in. The signed-out case clears the credentials itself.
        server = studioInDeviceZone()
        server.logInSeededClient()
    }

    @After
    fun stop() = server.stop()

    /**
     * Builds the Intent the platform would deliver for a geofence transition: the transition type
     * plus the triggering geofence ids, read through GeofencingEvent's extras.
     */
    private fun transition(type: Int): Intent = Intent(app, EngageGeoFenceService::class.java)
        .putExtra(GeofencingEvent.EXTRA_TRANSITION, type)
        .putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, arrayListOf("1"))

    /**
     * Returns quietly on timeout instead of failing, so callers assert the condition again
     * afterwards. Sleeping before each idle lets background work post to the main looper first.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * A visit 15 minutes from now, so its alarm goes off at once, as it does 15 minutes before a class: inside the
     * studio's check-in window (the geofence service reads the API's zone-less time in the device's zone, the studio's).
     */
    private fun soonVisit(): VisitSeed {
        // The start is a zone-less local time in the device's zone. For example, a current time of
        // 10:00:00.4 becomes 10:15:00.4 and is written ending in T10:15:00, because withNano(0)
        // drops the fraction.
        val start = LocalDateTime.now().plusMinutes(15).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        // Adding the visit to the running server's list is what makes it appear when the service
        // asks for the client's visits.
        return VisitSeed("visit-soon", "Power Yoga", "loc-1", "staff-1", start).also { server.studio.visits += it }
    }

    @Test
    fun enteringTheStudioLeadsToACheckInFromTheNotification() {
        val visit = soonVisit()
        val enter = transition(Geofence.GEOFENCE_TRANSITION_ENTER)
        // handleIntent runs the service's intent handling on the test thread. The alarm may still
        // be set later, so the test waits for it.
        Robolectric.buildIntentService(EngageGeoFenceService::class.java, enter).handleIntent()
        waitFor { alarms.scheduledAlarms.isNotEmpty() }
        // single() also checks that the soon visit produced exactly one alarm.
        val alarm = alarms.scheduledAlarms.single()

        // The alarm goes off: the check-in notification with its quick check-in action is posted.
        val alarmIntent = shadowOf(alarm.operation).savedIntent
        AlarmReceiver().onReceive(app, alarmIntent)
        val posted = notifications.allNotifications.single()
        // The notification must have exactly one action, the quick check-in, whose PendingIntent
        // carries the intent to send.
        val checkIn = posted.actions.single().actionIntent
        val checkInIntent = shadowOf(checkIn).savedIntent
        assertEquals("com.weldaza.f45training.ACTION_QUICK_CHECKIN", checkInIntent.action)

        // The check-in reaches the server asynchronously, so the test waits before reading the
        // visit back.
        QuickCheckinReceiver().onReceive(app, checkInIntent)
        waitFor { signedIn(visit) }
        assertTrue(signedIn(visit))
        // The answer (the visit signed in) takes "Are you at the studio?" away.
        waitFor { notifications.allNotifications.isEmpty() }
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** Whether the server lists [visit] as checked in. */
    private fun signedIn(visit: VisitSeed): Boolean {
        val seed = server.studio.seed
        // The same visits endpoint the app uses, for the seeded site and client. A visit is
        // matched by the number visitNumber gives for its seed, and single() fails if none or
        // several match.
        val url = "${server.baseUrl}/subscribers/sites/${seed.site.id}/clients/${seed.client.subscriberId}/visits"
        val body = JSONObject(URL(url).readText())
        val visits = body.getJSONArray("visits")
        return (0 until visits.length()).map { visits.getJSONObject(it) }
            .single { it.getLong("id") == visitNumber(visit) }
            .getBoolean("signedIn")
    }

    @Test
    fun leavingTheStudioCancelsTheCheckInAlarms() {
        soonVisit()
        Robolectric.buildIntentService(EngageGeoFenceService::class.java, transition(Geofence.GEOFENCE_TRANSITION_ENTER)).handleIntent()
        waitFor { alarms.scheduledAlarms.isNotEmpty() }
        // Exactly one alarm is needed here so that the check below shows the exit removed it
        // rather than leaving an earlier one.
        assertEquals(1, alarms.scheduledAlarms.size)

        Robolectric.buildIntentService(EngageGeoFenceService::class.java, transition(Geofence.GEOFENCE_TRANSITION_EXIT)).handleIntent()
        // This is checked with no wait, so the exit must cancel the alarms by the time
        // handleIntent returns.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun visitsFurtherAwayOrSignedOutGetNoAlarm() {
        // The seeded visits are past; none starts within two hours.
        Robolectric.buildIntentService(EngageGeoFenceService::class.java, transition(Geofence.GEOFENCE_TRANSITION_ENTER)).handleIntent()
        // A fixed pause stands in for polling, because an alarm that never appears gives nothing
        // to poll for.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        soonVisit()
        // Clearing the credentials signs the client out, so the visit due in 15 minutes must still
        // get no alarm.
        CredentialsManager.getInstance(app).clearCredentials(null)
        Robolectric.buildIntentService(EngageGeoFenceService::class.java, transition(Geofence.GEOFENCE_TRANSITION_ENTER)).handleIntent()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
