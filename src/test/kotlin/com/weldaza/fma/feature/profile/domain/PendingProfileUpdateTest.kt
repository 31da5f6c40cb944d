/*
 * Exercises SubscriberClientProfilePendingUpdateRepository from the Koin graph against a running
 * StudioServer, with the seeded client logged in. Each test stores an editor state, and in one
 * test a waiver signature file. It then runs savePendingProfileUpdate on an IO coroutine and waits
 * for it. The outcome is read back three ways: the city through a remote, uncached profile read,
 * the waiver through an authorized HTTP request, and the repository's editorState for whether the
 * edit was cleared or kept.
 */
package com.weldaza.fma.feature.profile.domain

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.DataSource2
import app.data.repository.SubscriberProfileRepository
import backend.StudioServer
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.WaiverSignature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import testsupport.logInSeededClient

/**
 * The pending profile edit: a validated edit is sent to the studio with the waiver signed while it
 * was pending, then cleared; an edit not validated as valid is not sent.
 */
@RunWith(AndroidJUnit4::class)
class PendingProfileUpdateTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Built from the seeded client on each read, so it follows the server started in setUp.
     */
    private val userId get() = IdentityUserId(server.studio.seed.client.userId)

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    private fun edit(city: String, validation: SubscriberClientProfileEditorState.ValidationState) =
        SubscriberClientProfileEditorState(
            firstName = ProfileField.ProfileFieldValue("Jamie"),
            lastName = ProfileField.ProfileFieldValue("Rivera"),
            email = ProfileField.ProfileFieldValue("jamie.rivera@example.com"),
            city = ProfileField.ProfileFieldValue(city),
            validationState = validation,
        )

    /**
     * RemoteSourceNoCache sends the read to the server, so the city reflects what was saved there
     * rather than a cached profile.
     */
    private fun storedCity() = runBlocking {
        GlobalContext.get().get<SubscriberProfileRepository>()
            .getSubscriberProfile(userId, SiteId(5001), DataSource2.RemoteSourceNoCache)!!.city
    }

    private fun waiverSigned(): Boolean {
        // The waiver status is read straight from the server, authorized with the access token
        // that the login stored.
        val connection = URL("${server.baseUrl}/sites/5001/clients/${server.studio.seed.client.subscriberId}/liabilityWaiver")
            .openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer " + GlobalContext.get().get<TokenStorage>().getToken()!!.accessToken)
        return JSONObject(connection.inputStream.bufferedReader().readText()).getBoolean("Signed")
    }

    private fun save(repository: SubscriberClientProfilePendingUpdateRepository): Result<Unit> {
        // runCatching turns a thrown error into a failed Result, so the invalid-edit test can
        // assert failure. The call runs on IO while idleUntil keeps polling from the test thread.
        val call = CoroutineScope(Dispatchers.IO).async { runCatching { repository.savePendingProfileUpdate() } }
        idleUntil { call.isCompleted }
        // getCompleted is called only after isCompleted is true, since it throws on an unfinished
        // Deferred.
        return call.getCompleted()
    }

    @Test
    fun aValidEditIsSentWithThePendingWaiver() {
        val repository = GlobalContext.get().get<SubscriberClientProfilePendingUpdateRepository>()
        // Sixty-four bytes are written only so the file exists; the test later checks that sending
        // deleted it.
        val signature = File(app.filesDir, "signature_pending.jpg").apply { writeBytes(ByteArray(64) { 1 }) }
        repository.setEditorState(edit("Salem", SubscriberClientProfileEditorState.ValidationState.VALID))
        repository.setPendingSignature(WaiverSignature(SiteId(5001), userId, signature))

        assertTrue(save(repository).isSuccess)
        assertEquals("Salem", storedCity())
        assertTrue(waiverSigned())
        assertFalse(signature.exists())
        // A successful save resets the editor state to its default.
        assertEquals(SubscriberClientProfileEditorState(), repository.editorState.value)
    }

    @Test
    fun anEditNotValidatedIsNotSent() {
        val repository = GlobalContext.get().get<SubscriberClientProfilePendingUpdateRepository>()
        repository.setEditorState(edit("Salem", SubscriberClientProfileEditorState.ValidationState.UNVALIDATED))

        assertTrue(save(repository).isFailure)
        // The stored city keeps its seeded value, and the unsent edit stays in the editor state.
        assertEquals("Portland", storedCity())
        assertEquals("Salem", repository.editorState.value.city.value)
    }
}
