package logging

import android.util.Log
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class LoggerTest {

    @Before
    fun clearLogs() {
        ShadowLog.clear()
    }

    @Test
    fun argumentsAreFormattedOnlyWhenGiven() {
        Logger.tag("Fmt").d("Language selected: %s", "de")
        Logger.tag("Fmt").info("100% done")

        val logs = ShadowLog.getLogsForTag("Fmt")
        assertEquals("Language selected: de", logs[0].msg)
        assertEquals(Log.DEBUG, logs[0].type)
        assertEquals("100% done", logs[1].msg)
        assertEquals(Log.INFO, logs[1].type)
    }

    @Test
    fun aThrowableIsWrittenAfterTheMessageOrAlone() {
        val failure = IllegalStateException("boom")
        Logger.tag("Err").error(failure, "Failed to load %s", "profile")
        Logger.tag("Err").e(failure)

        val logs = ShadowLog.getLogsForTag("Err")
        assertEquals(Log.ERROR, logs[0].type)
        assertTrue(logs[0].msg.startsWith("Failed to load profile\njava.lang.IllegalStateException: boom"))
        assertTrue(logs[1].msg.startsWith("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun untaggedCallsUseTheCallingClassAndLogTakesAnExplicitTag() {
        Logger.w("careful")
        Logger.log("Sheet", "expanded")

        assertEquals("careful", ShadowLog.getLogsForTag("LoggerTest").single().msg)
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("LoggerTest").single().type)
        assertEquals("expanded", ShadowLog.getLogsForTag("Sheet").single().msg)
    }
}
