/*
 * Verifies which sites the logged-in user has, through the Koin-wired use case, against a locally
 * started studio server with the seeded client logged in. The test forces a refresh so the site
 * ids are read from the server. It then reads the contract repository's RemoteSource flow to
 * confirm that the read was kept as exactly one contract for site 5001, tied to the seeded
 * subscriber's client id.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.ContractRepository
import app.data.repository.DataSource2
import backend.StudioServer
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SiteId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import request.GetUserSiteIdsParam
import testsupport.logInSeededClient

/** The signed-in user's sites among the app's: the studio's site, read from the server and kept. */
@RunWith(AndroidJUnit4::class)
class UserSitesTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theUsersSitesAreTheStudiosSite() = runBlocking {
        val getUserSiteIds = GlobalContext.get().get<GetUserSiteIds>()
        // forceRefresh = true makes the answer come from the server rather than from anything kept
        // earlier.
        assertEquals(setOf(SiteId(5001)), getUserSiteIds(GetUserSiteIdsParam(forceRefresh = true)))
        // Kept after the read: what is kept alone (RemoteSource) names the same site.
        val kept = GlobalContext.get().get<ContractRepository>().getContracts(DataSource2.RemoteSource).first()
        assertEquals(listOf(SiteId(5001)), kept.map { it.siteId })
        // single() throws if more or fewer than one contract was kept, so this also checks that
        // nothing was duplicated.
        assertEquals(SubscriberClientId(server.studio.seed.client.subscriberId), kept.single().clientId)
    }
}
