/*
 * Resolves the enrollment use cases from the global Koin context after logging in the seeded
 * client against the StudioServer. It lists the sessions of enrollment 7001 and books it twice.
 * The first booking succeeds with no payload, and the second comes back as an Error whose message
 * is the server's refusal.
 */
package com.weldaza.fma.feature.book

import androidx.test.ext.junit.runners.AndroidJUnit4
import backend.StudioServer
import com.weldaza.fma.core.domain.Outcome
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookEnrollment
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetEnrollmentSchedule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import testsupport.logInSeededClient

/** Enrollments through the app's Koin wiring against the backend stand-in: their sessions, and booking one. */
@RunWith(AndroidJUnit4::class)
class EnrollmentBookingTest {

    private lateinit var server: StudioServer

    /**
     * Login comes after pointing the app at the server, so the session belongs to this server's
     * client.
     */
    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        server.logInSeededClient()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun anEnrollmentListsItsSessionsAndBooksTheClientOnce() = runBlocking {
        // The use case is invoked directly as a suspend function inside runBlocking, so there is
        // no screen involved.
        val sessions = GlobalContext.get().get<GetEnrollmentSchedule>()(GetEnrollmentSchedule.Request("7001", "5001"))
        // Session order matters: the assertion compares the whole list.
        assertEquals(listOf("Week 1", "Week 2", "Week 3"), sessions.map { it.selectionText })

        val bookEnrollment = GlobalContext.get().get<BookEnrollment>()
        // Outcome.Empty is the success case here, because the booking returns nothing.
        assertEquals(Outcome.Empty, bookEnrollment(BookEnrollment.Request("7001")))
        // A second booking is refused with the server's message.
        val again = bookEnrollment(BookEnrollment.Request("7001"))
        // message!! assumes the error carries the server's text, and contains allows the text
        // around it to vary.
        assertTrue(again is Outcome.Error && again.message!!.contains("already signed up"))
    }

}
