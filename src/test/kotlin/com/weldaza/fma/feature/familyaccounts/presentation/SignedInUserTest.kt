/*
 * Drives the Koin UserViewModel through signed out, signed in and signed out again against a fresh
 * StudioServer. The test calls refreshUser after each session change before reading isLoggedIn,
 * currentUser or the derived names.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.AuthTokenManager
import backend.StudioServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.logInSeededClient

/**
 * The user the tabs act for (the shared UserViewModel from the app's Koin graph) follows the
 * session: the signed-in account after sign-in, no one after sign-out.
 */
@RunWith(AndroidJUnit4::class)
class SignedInUserTest {

    private lateinit var server: StudioServer

    @Before
    fun startBackend() {
        server = StudioServer.start().pointAppHere()
    }

    @After
    fun stopBackend() = server.stop()


    @Test
    fun theUserFollowsSignInAndSignOut() {
        val userViewModel = GlobalContext.get().get<UserViewModel>()
        userViewModel.refreshUser()
        // No one has logged in yet, so the first refresh must report signed out.
        assertFalse(userViewModel.isLoggedIn)

        server.logInSeededClient()
        userViewModel.refreshUser()
        assertTrue(userViewModel.isLoggedIn)
        assertEquals("Jamie", userViewModel.currentUser.value?.firstName)
        // The full name joins first and last name, and the initials take the first letter of each:
        // Jamie Rivera gives JR.
        assertEquals("Jamie Rivera", userViewModel.fullName)
        assertEquals("JR", userViewModel.currentUser.value?.initials)
        // The account has a family member: the user can be chosen.
        assertEquals(true, userViewModel.userSelectionEnabled.value)

        // Logs out through AuthTokenManager itself, not through the view model.
        GlobalContext.get().get<AuthTokenManager>().logout()
        userViewModel.refreshUser()
        assertFalse(userViewModel.isLoggedIn)
        // After logout the current user is cleared to null, not left at the previous account.
        assertNull(userViewModel.currentUser.value)
    }
}
