/*
 * Checks the region use case, taken from the app's Koin graph, against a studio server that is
 * started locally and stopped after each test, with the seeded client logged in. Each test goes
 * through region(), which runs the use case on an IO coroutine and idles the main thread until
 * that coroutine finishes. The main thread has to stay free because the responses are posted to
 * it. setUp must point the app at the server before logging in, because the login request goes to
 * that server.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import testsupport.logInSeededClient
import testsupport.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import params.UserRegionRequest

/**
 * The user's region as the app's Koin wiring resolves it against the backend stand-in: the signed-in
 * client's country and state come from their profile (the studio requires the state); a profile
 * without a country gets the app locale's.
 */
@RunWith(AndroidJUnit4::class)
class GetUserRegionTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the use case off the main thread, which stays free for the responses it posts. */
    private fun region(request: UserRegionRequest) = CoroutineScope(Dispatchers.IO).async {
        // The use case is looked up from the global Koin context at call time, so it runs on the
        // graph that setUp pointed at this server.
        GlobalContext.get().get<GetUserRegion>()(request)
    }.let { run -> idleUntil { run.isCompleted }; runBlocking { run.await() } }

    @Test
    fun theSignedInClientsRegionComesFromTheirProfile() {
        val region = region(UserRegionRequest())
        assertEquals("US", region.country.code)
        assertEquals("Oregon", region.province?.name)
    }

    @Test
    fun aProfileWithoutACountryGetsTheAppLocalesCountry() {
        // An empty country with state "ON" and locale fr-CA: the expected country is Canada, taken
        // from the locale's region part CA, and ON is kept as the province code.
        val profile = SubscriberProfile(IdentityUserId("user-77"), SiteId(5001), country = "", state = "ON")
        val region = region(UserRegionRequest(subscriberProfile = profile, appLocale = "fr-CA"))
        assertEquals("Canada", region.country.name)
        assertEquals("ON", region.province?.code)

        // With country GB and an empty state, the result is expected to have no province at all
        // rather than an empty one.
        val noState = region(UserRegionRequest(subscriberProfile = profile.copy(country = "GB", state = ""), appLocale = "fr-CA"))
        assertEquals("GB", noState.country.code)
        assertNull(noState.province)
    }
}
