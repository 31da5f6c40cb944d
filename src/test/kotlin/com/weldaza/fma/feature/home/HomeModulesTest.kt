/*
 * Before each test, starts a StudioServer with the seeded client logged in, then seeds visits
 * relative to the current time in the studio's zone. Each test runs the Koin-provided
 * GetHomeModules and inspects the modules it returns. One test also reads through the
 * GymRepository binding to confirm the same list was cached for the client's identity. The load
 * runs on the IO dispatcher, so the test thread stays free to idle the main looper in a loop
 * instead of blocking on the result.
 */
package com.weldaza.fma.feature.home

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import app.data.repository.DataSource2
import app.data.repository.GymRepository
import backend.VisitSeed
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.home.domain.interactor.GetHomeModules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import credentials.CredentialsManager
import mapper.VisitMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import params.HomeModulesParams
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import testsupport.STUDIO_ZONE
import testsupport.logInSeededClient

/**
 * The Home tab's modules as the app's Koin wiring loads them from the backend stand-in: the
 * client's next visit with the later ones, or the no-upcoming card and the last visit.
 */
@RunWith(AndroidJUnit4::class)
class HomeModulesTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun stop() = server.stop()

    /**
     * Adds the visit to the server's studio. The start is cut to whole seconds and sent as an ISO
     * local date-time, so a start at 09:30:15.250 is sent as 09:30:15.
     */
    private fun visit(id: String, name: String, start: LocalDateTime) =
        VisitSeed(id, name, "loc-1", "staff-1", start.withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
            .also { server.studio.visits += it }

    /** Loads the modules off the main thread, running the main looper where Volley answers. */
    private fun loadModules(): List<HomeModule> {
        val getHomeModules = GlobalContext.get().get<GetHomeModules>()
        // first() takes only the first emission of the flow, so the test does not wait for later
        // updates.
        val result = GlobalScope.async(Dispatchers.IO) { getHomeModules(HomeModulesParams(forceRefresh = true)).first() }
        // Polls every 20 ms for at most 10 seconds, idling the main looper each round so work
        // queued there can run. Past the deadline, await blocks without any further idling.
        val deadline = System.currentTimeMillis() + 10_000
        while (!result.isCompleted && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return runBlocking { result.await() }
    }

    @Test
    fun homeShowsTheNextVisitThenTheLaterOnes() {
        // These visits are one and three days ahead. The nearer one should become the next-visit
        // card, and the later one the only upcoming class entry.
        visit("visit-next", "Power Yoga", LocalDateTime.now(STUDIO_ZONE).plusDays(1))
        visit("visit-later", "Pilates", LocalDateTime.now(STUDIO_ZONE).plusDays(3))

        val modules = loadModules()

        val next = modules.filterIsInstance<HomeModule.NextVisitModule>().single()
        val card = VisitMapper.fromNextVisit(next)
        assertEquals("Power Yoga", card.title)
        assertTrue(card.cancellable)
        assertEquals(listOf("Pilates"), modules.filterIsInstance<HomeModule.UpcomingClassesState>().single().entries().map { it.name })

        // The home modules' repository, asked for the signed-in client by their identity, finds what was loaded.
        val siteId = CredentialsManager.getInstance(app).getSiteId()!!.toLong()
        // getGymSchedules answers only from the cache and maps anything but a cache success to an
        // empty list. Equality with the loaded modules therefore shows they were stored under the
        // key it resolves for this user.
        val cached = runBlocking { GlobalContext.get().get<GymRepository>().getGymSchedules(siteId, IdentityUserId(server.studio.seed.client.userId), DataSource2.RemoteSource).first() }
        assertEquals(modules, cached)
    }

    @Test
    fun withoutUpcomingVisitsHomeOffersBookingAndTheLastVisit() {
        // A single visit two days in the past leaves nothing upcoming. The modules should then
        // hold the no-upcoming card plus that visit as the last one.
        visit("visit-past", "Barre", LocalDateTime.now(STUDIO_ZONE).minusDays(2))

        val modules = loadModules()

        assertTrue(HomeModule.NoUpcomingVisitModule in modules)
        val last = modules.filterIsInstance<HomeModule.LastVisitAltModule>().single()
        assertEquals("Barre", VisitMapper.fromLastVisitAlt(last).title)
    }
}
