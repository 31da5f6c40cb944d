/*
 * Checks push registration by inspecting the server's registered mobile users and the per-location
 * preferences where the app records the mobile user id. Every test starts signed in at gym 2.
 * switchTo drives the quick picker view model as the sheet would, and UnregisterUser from Koin is
 * invoked directly for a given location. Whether a device token is present in the app's
 * preferences decides if anything is registered at all.
 */
package com.weldaza.fma.feature.notifications

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import backend.registeredMobileUsers
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.notifications.domain.interactors.GetDeviceToken
import com.weldaza.fma.feature.notifications.domain.interactors.UnregisterUser
import com.weldaza.fma.util.PreferenceWriter
import kotlinx.coroutines.runBlocking
import locationpicker.LocationQuickPickerEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.closeScreens
import testsupport.idleUntil
import usecaseresult.UseCaseResult
import testsupport.logInSeededClient
import testsupport.launch

/**
 * Push registration with the token the device's push service gave the install: signing in on the sign-in screen and
 * a signed-in start register the device for the client's notifications at the selected gym, switching location in the
 * quick picker registers it there, and unregistering (as on sign-out) deletes that push user again.
 */
@RunWith(AndroidJUnit4::class)
class PushRegistrationTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * The seeded client's subscriber id, used in the preferences file names and to match the
     * recipient the server stored.
     */
    private val clientId get() = server.studio.seed.client.subscriberId

    @Before
    fun signIn() {
        server = StudioServer.start().pointAppHere()
        // Signed in on the sign-in screen at the location the app settles on (Harbor Eastside, gym 2): no switch yet.
        server.logInSeededClient("Harbor Eastside")
    }

    @After
    fun stop() {
        closeScreens()
        server.stop()
    }

    private fun devicePrefs() = app.getSharedPreferences(PreferenceWriter.PREFS_NAME, Context.MODE_PRIVATE)

    /** The token the device's push service gave this install, as the app keeps it. */
    private fun deviceToken() = devicePrefs().getString(GetDeviceToken.KEY_DEVICE_TOKEN, null)

    private fun dropDeviceToken() {
        devicePrefs().edit().remove(GetDeviceToken.KEY_DEVICE_TOKEN).commit()
    }

    /**
     * The name combines site 5001, the location id and the client id; the registered mobileUserId
     * is read from here.
     */
    private fun mpnsPrefs(locationId: Int) =
        app.getSharedPreferences("MPNS_5001_${locationId}_$clientId", Context.MODE_PRIVATE)

    /** Picks gym [gymId] in the quick picker and applies it, as the sheet does. */
    private fun switchTo(gymId: Long): LocationQuickPickerEvent? {
        val picker = GlobalContext.get().get<LocationQuickPickerViewModel>()
        // Loading is asynchronous, and waiting for more than one location makes sure the target
        // gym is present below.
        picker.loadLocations()
        idleUntil { picker.locations.value.orEmpty().size > 1 }
        val target: WapLocationEntity = picker.locations.value!!.first { it.entityId == gymId }
        // Select first, then apply with the application context; the resulting event is read once
        // it turns non-null.
        picker.selectLocation(target, "home")
        picker.applySelection("home", app)
        idleUntil { picker.events.value != null }
        return picker.events.value
    }

    @Test
    fun signingInOnTheSignInScreenRegistersTheDevice() {
        // single fails unless exactly one user was registered by the sign-in.
        val user = server.studio.registeredMobileUsers.values.single()
        assertEquals(deviceToken(), user.deviceToken)
        assertEquals("5001", user.recipient["siteId"].toString())
        assertEquals(clientId, user.recipient["clientId"].toString())
        assertEquals(user.id, mpnsPrefs(2).getString("mobileUserId", null))
    }

    @Test
    fun aSignedInStartRegistersTheDevice() {
        // Unregistered (as on sign-out), the device is registered again by the next signed-in start.
        runBlocking { GlobalContext.get().get<UnregisterUser>()(2L) }
        launch(app)

        val user = server.studio.registeredMobileUsers.values.single()
        assertEquals(deviceToken(), user.deviceToken)
        assertEquals(user.id, mpnsPrefs(2).getString("mobileUserId", null))
    }

    @Test
    fun switchingLocationRegistersTheDeviceAndUnregisteringDeletesIt() {
        assertEquals(LocationQuickPickerEvent.LocationSelected, switchTo(1L))

        // Gym 2's sign-in registration remains, so the new user is found by the id stored under
        // gym 1 rather than by single over all users.
        val user = server.studio.registeredMobileUsers.values.single { it.id == mpnsPrefs(1).getString("mobileUserId", null) }
        assertEquals(deviceToken(), user.deviceToken)
        assertEquals(clientId, user.recipient["clientId"].toString())
        // A JSON string's toString keeps its quotes, hence the escaped quotes in the expected
        // text.
        assertEquals("\"branded.consumer.legacy\"", user.recipient["recipientType"].toString())
        assertEquals(user.id, mpnsPrefs(1).getString("mobileUserId", null))

        // Unregistering gym 1 must report Success, delete that user on the server and clear the
        // stored id.
        val result = runBlocking { GlobalContext.get().get<UnregisterUser>()(1L) }

        assertEquals(UseCaseResult.Success, result)
        assertTrue(user.id !in server.studio.registeredMobileUsers)
        assertNull(mpnsPrefs(1).getString("mobileUserId", null))
    }

    @Test
    fun withoutADeviceTokenNothingIsRegisteredAndUnregisteringIsSkipped() {
        dropDeviceToken()
        // The switch still succeeds without a token, but nothing is stored for gym 1 and only the
        // sign-in registration remains; unregistering then reports Skipped.
        assertEquals(LocationQuickPickerEvent.LocationSelected, switchTo(1L))

        assertNull(mpnsPrefs(1).getString("mobileUserId", null))
        assertEquals(1, server.studio.registeredMobileUsers.size)
        assertEquals(UseCaseResult.Skipped, runBlocking { GlobalContext.get().get<UnregisterUser>()(1L) })
    }
}
