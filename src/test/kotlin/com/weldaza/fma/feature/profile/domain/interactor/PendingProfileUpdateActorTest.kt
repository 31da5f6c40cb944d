/*
 * Drives the profile editor's intentions through the app's Koin graph, against a locally started
 * studio server with the seeded client logged in. edit() submits three intentions in order inside
 * a single IO coroutine: an Update carrying the field change, a Flush, and a Fetch. It then waits
 * on the Fetch's deferred. Afterwards, stored() reads the profile back from the server without
 * cache, and the pending update repository's flow state shows what is still pending. Because the
 * Fetch is submitted last, waiting on it also waits for the update and flush that were queued
 * before it.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.DataSource2
import app.data.repository.SubscriberProfileRepository
import backend.StudioServer
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfilePendingUpdateRepository
import com.weldaza.fma.feature.profile.presentation.ProfileField
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState.ValidationState
import intention.PendingProfileUpdateIntention
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import testsupport.logInSeededClient

/**
 * The edit screen's intentions through the app's Koin graph: an edit flushed is validated strictly
 * over the loaded profile; a valid one is sent when the profile is fetched, one the validator
 * refuses is kept with its error and not sent.
 */
@RunWith(AndroidJUnit4::class)
class PendingProfileUpdateActorTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs a suspending block off the main thread, idles the main thread until it completes, and
     * returns the result. getCompleted rethrows the block's exception if the block failed.
     */
    private fun <T> io(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        idleUntil { call.isCompleted }
        return call.getCompleted()
    }

    private fun stored() = io {
        // RemoteSourceNoCache makes the value come from the server, not from a copy the app kept
        // after its own edit. The `!!` fails the test if no profile is returned.
        GlobalContext.get().get<SubscriberProfileRepository>().getSubscriberProfile(
            IdentityUserId(server.studio.seed.client.userId), SiteId(5001), DataSource2.RemoteSourceNoCache
        )!!
    }

    private fun edit(change: (SubscriberClientProfileEditorState) -> SubscriberClientProfileEditorState) {
        val submit = GlobalContext.get().get<SubmitPendingProfileChangeIntention>()
        val fetch = PendingProfileUpdateIntention.Fetch()
        io {
            submit(PendingProfileUpdateIntention.Update(change))
            submit(PendingProfileUpdateIntention.Flush)
            submit(fetch)
            // runCatching keeps a failed fetch from ending the block. The tests judge the outcome
            // from the stored profile and the pending state instead.
            runCatching { fetch.deferred.await() }
        }
    }

    @Test
    fun aValidEditIsSentWhenTheProfileIsFetched() {
        edit { it.copy(city = ProfileField.ProfileFieldValue("Salem")) }
        val pending = GlobalContext.get().get<SubscriberClientProfilePendingUpdateRepository>()
        // The new city is read back from the server, so it must have been sent during the fetch.
        assertEquals("Salem", stored().city)
        // Sent, the pending edit is cleared.
        assertEquals(ValidationState.UNVALIDATED, pending.flowState.value.validationState)
    }

    @Test
    fun anEditTheValidatorRefusesIsKeptAndNotSent() {
        edit { it.copy(email = ProfileField.ProfileFieldValue("not-an-email")) }
        val pending = GlobalContext.get().get<SubscriberClientProfilePendingUpdateRepository>().flowState.value
        // The refused email leaves the pending state INVALID with an error on the email field. The
        // server copy below still holds the seeded address, so nothing was sent.
        assertEquals(ValidationState.INVALID, pending.validationState)
        assertNotNull(pending.email.error)
        assertEquals("jamie.rivera@example.com", stored().email)
    }
}
