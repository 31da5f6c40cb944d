/*
 * Tests startThread. With start = false it returns a thread still in the NEW state that carries
 * the given daemon flag, name, priority and context class loader. By default it starts the thread
 * at once, as a non-daemon thread with the caller's priority.
 */
package app.threads

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ThreadsTest {

    @Test
    fun anUnstartedThreadCarriesItsSettings() {
        val loader = ClassLoader.getSystemClassLoader()
        val thread = startThread(start = false, isDaemon = true, contextClassLoader = loader, name = "sync", priority = 3) {}

        assertEquals(Thread.State.NEW, thread.state)
        assertTrue(thread.isDaemon)
        assertEquals("sync", thread.name)
        assertEquals(3, thread.priority)
        assertEquals(loader, thread.contextClassLoader)
    }

    @Test
    fun aStartedThreadRunsTheBlockAndKeepsTheInheritedPriorityByDefault() {
        // The latch lets the test wait up to five seconds for the block to run on the new thread
        // instead of racing it.
        val ran = CountDownLatch(1)
        val thread = startThread { ran.countDown() }

        assertTrue(ran.await(5, TimeUnit.SECONDS))
        assertFalse(thread.isDaemon)
        assertEquals(Thread.currentThread().priority, thread.priority)
    }
}
