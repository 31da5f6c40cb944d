/*
 * Takes the multi-location interactors from Koin with the seeded client logged in. The selection
 * starts as the selected studio alone. Updating it with the full list from GetWapLocationsV2 gives
 * both studios, and updating it with an empty list falls back to the selected studio again.
 */
package com.weldaza.fma.feature.location

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.feature.navigation.domain.interactor.GetMultiLocationSelections
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocationsV2
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateMultiLocationSelections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import request.WapLocationsRequest
import testsupport.logInSeededClient

/**
 * The locations the Book tab's multi-location schedule shows, kept by the app's location cache:
 * the selected studio until others are chosen, and again once the choice is emptied (stand-in
 * studios Harbor Downtown id 1, Harbor Eastside id 2).
 */
@RunWith(AndroidJUnit4::class)
class MultiLocationSelectionsTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theSelectedStudioStandsInForAnEmptyChoice() = runBlocking {
        // Both interactors come from the same Koin graph, so an update is seen by the next read.
        val selections = GlobalContext.get().get<GetMultiLocationSelections>()
        val update = GlobalContext.get().get<UpdateMultiLocationSelections>()
        // Before any update, the selected studio, id 1, is the only selection.
        assertEquals(listOf(1L), selections().map { it.entityId })

        // The full list of locations as the server returns it, used as the new choice.
        val all = GlobalContext.get().get<GetWapLocationsV2>()(WapLocationsRequest())
        update(all)
        // The ids are sorted because the order in which selections come back is not what is
        // checked.
        assertEquals(listOf(1L, 2L), selections().map { it.entityId }.sorted())

        // An empty choice does not leave the schedule with no locations: the selected studio comes
        // back.
        update(emptyList())
        assertEquals(listOf(1L), selections().map { it.entityId })
    }
}
