package com.weldaza.fma.feature.navigation

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import credentials.CredentialsManager
import moretab.MoreTabItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import storage.GymIdStorage
import testsupport.idleUntil

/**
 * The More tab's signed-out rows, through the view model as the app's Koin graph builds it,
 * against the backend stand-in (studio 5001, Harbor Downtown id 1).
 */
@RunWith(AndroidJUnit4::class)
class MoreViewModelTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        val app: Application = ApplicationProvider.getApplicationContext()
        CredentialsManager.getInstance(app).storeSite("5001", "1", "America/Los_Angeles", null)
        GlobalContext.get().get<GymIdStorage>().setSelectedGymId(1L)
    }

    @After
    fun stopServer() = server.stop()

    private fun MoreViewModel.rows(): List<MoreTabItem> {
        loadItems()
        idleUntil { moreItems().value != null }
        return moreItems().value!!
    }

    @Test
    fun signedOutRowsOfferSignInAndRegisterLast() {
        val rows = GlobalContext.get().get<MoreViewModel>().rows()

        assertEquals(listOf(MoreTabItem.Login, MoreTabItem.Register), rows.takeLast(2))
        assertTrue(MoreTabItem.Logout !in rows)
        assertTrue(MoreTabItem.Schedule in rows && MoreTabItem.Account in rows)
    }
}
