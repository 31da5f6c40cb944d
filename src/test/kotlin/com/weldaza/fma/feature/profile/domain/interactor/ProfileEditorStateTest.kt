/*
 * Checks the editor state that the selected-client use case builds through the Koin graph, against
 * a locally started studio server with the seeded client logged in. The use case runs on an IO
 * coroutine while the main thread idles until it completes. The resulting fields are then compared
 * with the seeded profile. Country and state arrive resolved to region objects with a code and a
 * name, and gender arrives as an option with a name.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.idleUntil
import testsupport.logInSeededClient
import java.time.LocalDate

/**
 * The selected client's profile as the profile editor starts from it, through the app's Koin
 * wiring against the backend stand-in: the stored fields, the region resolved to the country and
 * state, and the client's gender.
 */
@RunWith(AndroidJUnit4::class)
class ProfileEditorStateTest {

    private lateinit var server: StudioServer

    @Before
    fun setUp() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theEditorStartsFromTheSelectedClientsProfile() {
        val run = CoroutineScope(Dispatchers.IO).async { GlobalContext.get().get<GetSelectedSubscriberClientProfileEditorState>()() }
        idleUntil { run.isCompleted }
        // getCompleted is valid only because idleUntil waited for completion; a failure inside the
        // use case is rethrown here.
        val state = run.getCompleted()
        assertEquals("Jamie", state.firstName.value)
        assertEquals("Portland", state.city.value)
        assertEquals(LocalDate.of(1990, 4, 17), state.dateOfBirth.value)
        assertEquals("US", state.country.value?.code)
        assertEquals("Oregon", state.state.value?.name)
        assertEquals("Female", state.gender.value?.name)
    }
}
