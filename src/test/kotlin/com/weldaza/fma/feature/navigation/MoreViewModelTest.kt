/*
 * Checks the More view model from the app's Koin graph after the seeded client signs in and then
 * signs out through it. The rebuilt rows must end with sign-in and register, drop sign-out, and
 * still include schedule and account.
 */
package com.weldaza.fma.feature.navigation

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import moretab.MoreTabItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import testsupport.logInSeededClient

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
    }

    @After
    fun stopServer() = server.stop()

    /**
     * loadItems fills moreItems asynchronously, so rows waits for a non-null value before reading
     * it.
     */
    private fun MoreViewModel.rows(): List<MoreTabItem> {
        loadItems()
        idleUntil { moreItems().value != null }
        return moreItems().value!!
    }

    @Test
    fun signedOutRowsOfferSignInAndRegisterLast() {
        // Signed in on the sign-in screen at the studio, then signed out in More.
        server.logInSeededClient()
        val viewModel = GlobalContext.get().get<MoreViewModel>()
        var signedOut = false
        // signOut reports completion through its callback, and the flag is polled so rows load
        // only after sign-out has finished.
        viewModel.signOut { signedOut = true }
        idleUntil { signedOut }
        val rows = viewModel.rows()

        assertEquals(listOf(MoreTabItem.Login, MoreTabItem.Register), rows.takeLast(2))
        assertTrue(MoreTabItem.Logout !in rows)
        assertTrue(MoreTabItem.Schedule in rows && MoreTabItem.Account in rows)
    }
}
