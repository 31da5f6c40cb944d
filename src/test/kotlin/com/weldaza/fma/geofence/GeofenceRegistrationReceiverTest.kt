/*
 * Sends GeofenceRegistrationReceiver its registration broadcast and reads back what GeofenceClient
 * has registered. With cached locations it registers them directly. With no cache it fetches the
 * signed-in client's locations from a local StudioServer, caches them and registers them. A
 * missing permission, a missing client or another action registers nothing. The CredentialsManager
 * and GeofenceClient instances are cleared before each test so none starts with state from an
 * earlier one.
 */
package com.weldaza.fma.geofence

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import checkin.GeofenceClient
import com.weldaza.fma.model.Location
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testsupport.logInSeededClient

/**
 * The geofence registration broadcast: cached locations are registered as they are; without a
 * cache the client's locations are loaded from the backend stand-in, cached and registered; no
 * location permission, no signed-in client or another action does nothing.
 */
@RunWith(AndroidJUnit4::class)
class GeofenceRegistrationReceiverTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val credentials: CredentialsManager get() = CredentialsManager.getInstance(app)
    private val geofences: GeofenceClient get() = GeofenceClient.getInstance(app)
    /**
     * One receiver instance serves every broadcast in a test.
     */
    private val receiver = GeofenceRegistrationReceiver()

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        // Cached locations, credentials and registered geofences are all reset, so each test sets
        // up only what it needs.
        credentials.setCachedLocations(null)
        credentials.clearCredentials(null)
        geofences.clear()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun cachedLocationsAreRegisteredAsTheyAre() {
        grantLocation()
        signIn()
        // The cached location has an id the server does not seed, so finding it registered shows
        // the cache was used as it is.
        val cached = listOf(Location(id = 7, name = "Cached", siteId = 5001))
        credentials.setCachedLocations(cached)

        receiver.onReceive(app, Intent(ACTION))

        assertEquals(cached, awaitRegistered())
    }

    @Test
    fun withoutCacheTheClientsLocationsAreLoadedCachedAndRegistered() {
        grantLocation()
        signIn()

        receiver.onReceive(app, Intent(ACTION))

        val registered = awaitRegistered()
        // The seeded client's home location (1) and the location of its other visit (2), once each.
        assertEquals(listOf(1, 2), registered.map { it.id })
        // The loaded list is also what was stored as the cache, in the same order.
        assertEquals(registered, credentials.getCachedLocations())
    }

    @Test
    fun noPermissionNoClientOrAnotherActionRegistersNothing() {
        // Three broadcasts, each missing one requirement: the first has no location permission,
        // the second has the permission but another action, and the third has both but no
        // signed-in client.
        credentials.setCachedLocations(listOf(Location(id = 7)))
        signIn()
        receiver.onReceive(app, Intent(ACTION))

        grantLocation()
        receiver.onReceive(app, Intent("com.weldaza.f45training.OTHER"))

        credentials.clearCredentials(null)
        receiver.onReceive(app, Intent(ACTION))

        // Gives any asynchronous registration 200 ms of simulated time to show up before asserting
        // that there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(geofences.registeredGeofences().isEmpty())
    }

    private fun grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** The seeded client signed in on the sign-in screen, at the studio the app stores. */
    private fun signIn() = server.logInSeededClient()

    /** The registered locations, once there are any (Volley answers on the main looper). */
    private fun awaitRegistered(): List<Location> {
        // Polls up to 100 rounds of 50 ms simulated and 10 ms real time. On timeout it returns
        // whatever is registered, possibly empty, so the caller's assertEquals reports the
        // difference.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val registered = geofences.registeredGeofences()
            if (registered.isNotEmpty()) return registered
            Thread.sleep(10)
        }
        return geofences.registeredGeofences()
    }

    private companion object {
        const val ACTION = "com.weldaza.f45training.GEOFENCE_REGISTER"
    }
}
