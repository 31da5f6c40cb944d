/*
 * Checks the order GetQuickPickerLocations produces, using the instance from Koin, both through
 * asSuspending and as the first value of its flow. Favorites are set by writing ids straight into
 * the favorites preferences. The selection comes from the gym the seeded client signs in at, or
 * there is none when no sign-in happens.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.feature.location.data.FavoriteLocationIdStorage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.logInSeededClient

/**
 * The quick picker's order, with the app's own graph over the owner's gym list on the backend
 * stand-in (Harbor Downtown id 1, Harbor Eastside id 2).
 */
@RunWith(AndroidJUnit4::class)
class GetQuickPickerLocationsTest {

    private lateinit var server: StudioServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so Koin is asked only when a test runs, after the server setup.
     */
    private val quickPicker: GetQuickPickerLocations get() = GlobalContext.get().get()

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun theSelectedLocationComesFirstEvenBeforeAFavorite() = runBlocking {
        server.logInSeededClient("Harbor Downtown")
        // Gym 2 is made a favorite while gym 1 is selected, so the result shows selection ranks
        // above favoriting.
        markFavorite(2L)

        val result = quickPicker.asSuspending()

        assertEquals(1L, result.selectedLocation.entityId)
        // In the suspending result the selected gym also heads wapLocations, followed by the
        // favorite.
        assertEquals(listOf(1L, 2L), result.wapLocations.map { it.entityId })
        assertTrue(result.wapLocations[1].isFavorite)
        assertFalse(result.wapLocations[0].isFavorite)
    }

    @Test
    fun theStreamKeepsTheSelectedLocationOutOfTheList() = runBlocking {
        server.logInSeededClient("Harbor Eastside")

        val result = quickPicker().first()

        assertEquals("Harbor Eastside", result.selectedLocation.locationName)
        // Unlike asSuspending, the flow's list leaves the selected gym out, so only gym 1 remains.
        assertEquals(listOf(1L), result.wapLocations.map { it.entityId })
    }

    @Test
    fun withoutASelectionTheLastListedLocationIsTheSelectedOne() = runBlocking {
        // There is no sign-in, so nothing is selected; gym 2, the last of the two listed, is
        // expected as the selection and at the head of the list.
        val result = quickPicker.asSuspending()

        assertEquals(2L, result.selectedLocation.entityId)
        assertEquals(2L, result.wapLocations.first().entityId)
    }

    private fun markFavorite(gymId: Long) {
        // commit writes synchronously so the interactor sees the favorite; ids are stored as
        // strings in a string set.
        app.getSharedPreferences(FavoriteLocationIdStorage.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putStringSet("favorite_location_ids", setOf(gymId.toString())).commit()
    }
}
