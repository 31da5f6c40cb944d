/*
 * An operation ends empty, with an error carrying an optional message, or cancelled.
 */
package com.weldaza.fma.core.domain

sealed class Outcome {
    object Empty : Outcome()

    /**
     * Error does not override equals, so two errors with the same message are still unequal.
     */
    class Error(val message: String? = null) : Outcome()

    object Cancelled : Outcome()
}
