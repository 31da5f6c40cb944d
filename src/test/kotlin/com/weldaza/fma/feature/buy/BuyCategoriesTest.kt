/*
 * Checks that the Buy screen's view model, resolved from Koin after the main tabs open against a
 * fresh StudioServer, posts the studio's service categories sorted by name with the auto-pay entry
 * at the end. Setup points the app at the server before any test body runs. Teardown closes open
 * screens first, then stops the server.
 */
package com.weldaza.fma.feature.buy

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.domain.ServiceCategory2
import com.weldaza.fma.core.functional.Result2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/**
 * The Buy screen's categories as the app wires them (Koin's BuyViewModel over the categories use
 * cases and the API host of the backend stand-in), for the signed-in client at the selected studio.
 */
@RunWith(AndroidJUnit4::class)
class BuyCategoriesTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun theStudiosCategoriesAreListedByNameWithTheContractsEntryLast() {
        // The studio picked in the app's picker is the gym whose catalog the Buy screen reads.
        server.openMainTabs()
        val viewModel = GlobalContext.get().get<BuyViewModel>()
        viewModel.refreshCategories(true)
        // The result is read only once categories are non-null and loading has finished, so the
        // assertion does not run ahead of the refresh.
        idleUntil { viewModel.categories().value != null && viewModel.isLoading().value == false }

        val result = viewModel.categories().value
        assertTrue(result.toString(), result is Result2.Success)
        val categories = (result as Result2.Success).value
        // Only ServiceCategoryEntry items carry a name, so the AutoPayCategory is dropped here and
        // checked on its own below.
        val names = categories.filterIsInstance<ServiceCategory2.ServiceCategoryEntry>().map { it.name }
        assertEquals(listOf("Bodywork", "Classes", "Pilates"), names)
        assertTrue(categories.last() is ServiceCategory2.AutoPayCategory)
    }
}
