package com.weldaza.fma.feature.profile.domain.interactor

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import app.params.ClassSummary
import backend.StudioServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.weldaza.fma.core.domain.SubscriberClientId
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import storage.GymIdStorage
import java.time.Duration
import java.time.LocalDate

/**
 * The selected client's profile as the profile editor starts from it, through the app's Koin
 * wiring against the backend stand-in: the stored fields, the region resolved to the country and
 * state, the gender and referral matched against what the studio offers.
 */
@RunWith(AndroidJUnit4::class)
class ProfileEditorStateTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        val koin = GlobalContext.get()
        koin.get<GymIdStorage>().setSelectedGymId(1)
        // The studio picked and its client signed in, as the app keeps them.
        CredentialsManager.getInstance(ApplicationProvider.getApplicationContext<Application>()).apply {
            storeSite("5001", "1", "America/Los_Angeles", null)
            saveClientId(SubscriberClientId("100077"))
        }
        val tokens = koin.get<AuthTokenManager>()
        val signIn = CoroutineScope(Dispatchers.IO).async {
            tokens.login(ClassSummary(code = server.username, description = server.password, timestamp = 0L))
        }
        for (i in 0 until 300) {
            if (signIn.isCompleted) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        signIn.getCompletionExceptionOrNull()?.let { throw it }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theEditorStartsFromTheSelectedClientsProfile() {
        val state = runBlocking { GlobalContext.get().get<GetSelectedSubscriberClientProfileEditorState>()() }
        assertEquals("Jamie", state.firstName.value)
        assertEquals("Portland", state.city.value)
        assertEquals(LocalDate.of(1990, 4, 17), state.dateOfBirth.value)
        assertEquals("US", state.country.value?.code)
        assertEquals("Oregon", state.state.value?.name)
        assertEquals("Female", state.gender.value?.name)
    }
}
