/*
 * Checks the class count behind the Profile header: with the seeded client logged in, the view
 * model's classCountState becomes a Success whose Count equals the number of visits seeded for
 * that client.
 */
package com.weldaza.fma.feature.profile

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.profile.domain.ClassCountStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import testsupport.logInSeededClient

/**
 * The Profile tab header's class count (its view model from the app's Koin graph, as ProfileFragment
 * gets it): the studio shows the count, and it is the signed-in client's visits so far.
 */
@RunWith(AndroidJUnit4::class)
class ProfileClassCountTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theHeaderCountsTheClientsVisits() {
        val viewModel = GlobalContext.get().get<SubscriberClientProfileViewModel>()
        // The empty observer keeps the LiveData active while refresh runs.
        viewModel.classCountState.observeForever { }
        viewModel.refresh()
        // The value stays null until refresh has posted its first result.
        idleUntil { viewModel.classCountState.value != null }

        val seeded = server.studio.seed.client.visits.size
        assertEquals(Result2.Success(ClassCountStatus.Count(seeded)), viewModel.classCountState.value)
    }
}
