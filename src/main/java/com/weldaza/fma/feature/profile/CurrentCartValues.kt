/*
 * Builds the navigation action from the profile tab to the authentication activity, with the
 * launch mode carried as the serializable launchMode argument.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.AuthenticationActivity

/** Directions from the profile tab. */
object CurrentCartValues {

    private data class ActionToAuthentication(
        val launchMode: AuthenticationActivity.StartMode,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_profile_to_authenticationActivity

        /**
         * Each read builds a new Bundle from launchMode.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("launchMode", launchMode) }
    }

    fun actionToAuthentication(launchMode: AuthenticationActivity.StartMode): NavDirections =
        ActionToAuthentication(launchMode)
}
