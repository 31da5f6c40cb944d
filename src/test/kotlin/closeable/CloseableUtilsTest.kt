/*
 * closeSafely closes a resource once. When a cause is pending, the close failure is added to it as
 * suppressed; with no cause the failure is thrown; on a null receiver nothing is done.
 */
package closeable

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CloseableUtilsTest {

    /**
     * Counts close attempts so each test can check that the resource was closed exactly once, or
     * not at all.
     */
    private var closed = 0
    private val failingResource = AutoCloseable {
        closed++
        throw IOException("close failed")
    }

    @Test
    fun aCloseFailureIsAttachedToThePendingCause() {
        val cause = IllegalStateException("first")
        failingResource.closeSafely(cause)

        assertEquals(1, closed)
        assertEquals("close failed", cause.suppressed.single().message)
    }

    @Test
    fun withoutACauseTheCloseFailurePropagates() {
        val thrown = runCatching { failingResource.closeSafely(null) }.exceptionOrNull()

        assertTrue(thrown is IOException)
        assertEquals(1, closed)
    }

    @Test
    fun aNullResourceIsLeftAlone() {
        val cause = IllegalStateException("first")
        (null as AutoCloseable?).closeSafely(cause)
        assertEquals(0, cause.suppressed.size)
    }
}
