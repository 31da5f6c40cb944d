/*
 * Runs both tests on Dispatchers.Default so the calls overlap in time. Each test calls
 * executeCoalesced twice with the same key, type and tag and counts block runs in an
 * AtomicInteger. In the first test, the leading block waits on a CompletableDeferred until the
 * second call has joined. In the second test, the leading block never returns and its caller is
 * cancelled.
 */
package com.weldaza.fma.core.functional

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.atomic.AtomicInteger

/** Calls that join a request in flight: they share its result, and outlive its caller's cancellation. */
class InFlightCoalescenceOwnerTest {

    private val owner = InFlightCoalescenceOwner()

    @Test
    fun callsWhileARequestRunsShareIt() = runBlocking(Dispatchers.Default) {
        val runs = AtomicInteger()
        val release = CompletableDeferred<Unit>()
        val first = async { owner.executeCoalesced(7, String::class.java, "tag", null) { runs.incrementAndGet(); release.await(); "settings" } }
        // Spins until the first block has started, so the second call finds it in flight.
        while (runs.get() == 0) yield()
        val second = async { owner.executeCoalesced(7, String::class.java, "tag", null) { runs.incrementAndGet(); "other" } }
        // Gives the second call time to join before the release; the check depends on this delay.
        delay(100)
        release.complete(Unit)
        assertEquals("settings", first.await())
        assertEquals("settings", second.await())
        // The second call's own block never ran.
        assertEquals(1, runs.get())
    }

    @Test
    fun aJoinedCallRunsTheRequestItselfWhenItsCallerIsCancelled() = runBlocking(Dispatchers.Default) {
        val started = CompletableDeferred<Unit>()
        val runs = AtomicInteger()
        val first = launch {
            owner.executeCoalesced(7, String::class.java, "tag", null) {
                runs.incrementAndGet(); started.complete(Unit); CompletableDeferred<String>().await()
            }
        }
        started.await()
        val second = async { owner.executeCoalesced(7, String::class.java, "tag", null) { runs.incrementAndGet(); "settings" } }
        delay(100)
        first.cancel()
        assertEquals("settings", second.await())
        // Two runs, because the joined call ran its own block after the first caller was
        // cancelled.
        assertEquals(2, runs.get())
    }
}
