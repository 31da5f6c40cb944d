/*
 * Carries the info dialog's message into and out of a navigation Bundle.
 */
package com.weldaza.fma.feature.profile.presentation

import android.os.Bundle
import androidx.navigation.NavArgs

/** What the info dialog is opened with: the message it shows. */
data class InfoDialogArgs(val message: String) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString(MESSAGE, message) }

    companion object {
        /**
         * The same key is used to write and to read, so the two sides always match.
         */
        private const val MESSAGE = "message"

        /**
         * Throws IllegalArgumentException when the bundle has no message or holds null under its
         * key.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): InfoDialogArgs = InfoDialogArgs(
            bundle.getString(MESSAGE) ?: throw IllegalArgumentException("Argument \"message\" is missing"),
        )
    }
}
