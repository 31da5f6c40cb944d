/*
 * Navigation arguments for the user selection screen, written to and read from a Bundle under a
 * single key.
 */
package com.weldaza.fma.feature.familyaccounts.presentation

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * What the user selection is opened with: the screen it is opened from (class details asks for the
 * attendee), handed on with the choice.
 */
data class UserSelectionFragmentArgs(val currentUserId: String? = null) : NavArgs {

    /**
     * A null id is written as a null string, and fromBundle reads a missing key as null too, so
     * the round trip keeps null.
     */
    fun toBundle(): Bundle = Bundle().apply { putString(CURRENT_USER_ID, currentUserId) }

    companion object {
        private const val CURRENT_USER_ID = "currentUserId"

        @JvmStatic
        fun fromBundle(bundle: Bundle): UserSelectionFragmentArgs =
            UserSelectionFragmentArgs(bundle.getString(CURRENT_USER_ID))
    }
}
