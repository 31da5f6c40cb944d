package Ob

import android.util.Log

/**
 * The app's debug log: messages go to the platform log under the tag set with [t], or under the
 * default tag.
 */
class a_2 private constructor(private val tag: String) {

    /** Logs [message] as an error, with [error]'s stack trace when there is one. */
    fun f(error: Throwable?, message: String) {
        Log.e(tag, message, error)
    }

    /** Logs [message] at debug level. */
    fun q(message: String) {
        Log.d(tag, message)
    }

    companion object a {
        private const val DEFAULT_TAG = "FMA"

        /** Logs [message] at debug level under the default tag. */
        fun q(message: String) {
            Log.d(DEFAULT_TAG, message)
        }

        /** A log that writes under [tag] for the next message. */
        fun t(tag: String): a_2 = a_2(tag)
    }
}
