/*
 * Defines a four-level logging interface with two shared implementations: one that drops every
 * message and one that sends each message to the platform log through LogInstrumentation. create
 * picks between them from a single flag. Callers get the same instance each time, so neither
 * logger keeps any per-caller state.
 */
package app.info

import androidx.annotation.RestrictTo
import com.newrelic.agent.android.instrumentation.LogInstrumentation

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface Logger {
    fun warn(msg: String)
    fun debug(msg: String)
    fun error(msg: String, t: Throwable?)
    fun info(msg: String)

    companion object {
        @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
        fun create(enableLogging: Boolean) = if (enableLogging) platform() else silent()

        fun silent(): Logger = SILENT_LOGGER

        // Shared instance that discards every message
        private val SILENT_LOGGER: Logger = object : Logger {
            override fun debug(msg: String) {
            }

            override fun info(msg: String) {
            }

            override fun warn(msg: String) {
            }

            override fun error(msg: String, t: Throwable?) {
            }
        }

        fun platform(): Logger = PLATFORM_LOGGER

        // Shared instance that forwards every message to the platform log
        private val PLATFORM_LOGGER: Logger = object : Logger {
            override fun debug(msg: String) {
                // Every level uses the same fixed tag, so all messages can be filtered together;
                // error passes its throwable through even when it is null.
                LogInstrumentation.d("StripeSdk", msg)
            }

            override fun info(msg: String) {
                LogInstrumentation.i("StripeSdk", msg)
            }

            override fun warn(msg: String) {
                LogInstrumentation.w("StripeSdk", msg)
            }

            override fun error(msg: String, t: Throwable?) {
                LogInstrumentation.e("StripeSdk", msg, t)
            }
        }
    }
}
