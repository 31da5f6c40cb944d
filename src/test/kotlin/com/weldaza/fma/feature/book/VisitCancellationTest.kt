/*
 * Books class 9001 through AddClientToClass, then asks GetVisitCancellationState to cancel the new
 * visit twice and also to cancel a visit that already existed. The visit ids come from
 * VisitRepository: a snapshot taken before booking is subtracted from the list afterwards to find
 * the one new visit. The calls run in a coroutine on Dispatchers.IO while the test thread idles
 * the main looper, because the calls post work to the main thread.
 */
package com.weldaza.fma.feature.book

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.data.repository.VisitRepository
import backend.StudioServer
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import request.VisitCancelRequest
import testsupport.idleUntil
import testsupport.openMainTabs
import testsupport.closeScreens

/** Cancelling a visit through the app's Koin wiring (GetVisitCancellationState) against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class VisitCancellationTest {

    private lateinit var server: StudioServer

    @Before
    fun startServer() {
        server = StudioServer.start().pointAppHere()
        // The main tabs are opened before the test runs, and closeScreens in teardown closes them
        // again.
        server.openMainTabs()
    }

    @After
    fun stopServer() {
        closeScreens()
        server.stop()
    }

    @Test
    fun aBookedClassIsCancelledOnceAndAPastVisitCannotBe() {
        // Off the main thread, which stays free for what the calls post to it.
        val run = CoroutineScope(Dispatchers.IO).async { bookAndCancel() }
        // idleUntil keeps the main looper running until the coroutine finishes, so anything the
        // calls post to the main thread can complete.
        idleUntil { run.isCompleted }
        // await rethrows any assertion failure from bookAndCancel, so the test fails instead of
        // passing silently.
        runBlocking { run.await() }
    }

    private suspend fun bookAndCancel() {
        val koin = GlobalContext.get()
        val visits = koin.get<VisitRepository>()
        // first() takes only the current emission of the flow, which is enough for a snapshot.
        val before = visits.getOwnerVisitIds(0).first().visitIds
        assertEquals(AddClientToClass.ClassBookingResult.Booked, koin.get<AddClientToClass>()(AddClientToClass.Request(9001L, false)))
        // single() throws unless the booking added exactly one visit id. For example, with [a, b]
        // before and [a, b, c] after, it yields c.
        val booked = (visits.getOwnerVisitIds(0).first().visitIds - before.toSet()).single()

        val cancel = koin.get<GetVisitCancellationState>()
        // The first cancellation of the fresh visit must be early enough to count as an early
        // cancel.
        assertEquals(VisitCancellationState.EARLY_CANCELLABLE, cancel(VisitCancelRequest(booked)))
        // Repeating the cancellation must report that the visit is already cancelled, not cancel
        // it again.
        assertEquals(VisitCancellationState.VISIT_ALREADY_CANCELLED, cancel(VisitCancelRequest(booked)))
        // before.first() throws if the client had no earlier visits, so the seeded data must
        // include a visit that can no longer be cancelled.
        assertEquals(
            VisitCancellationState.CLASS_HAS_STARTED_OR_CANNOT_CANCEL_IN_CONSUMER_MODE,
            cancel(VisitCancelRequest(before.first())),
        )
    }
}
