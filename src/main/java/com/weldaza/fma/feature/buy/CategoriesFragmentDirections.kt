/*
 * Builds NavDirections for the buy categories; the private constructor leaves the companion
 * factory as the only way to get one.
 */
package com.weldaza.fma.feature.buy

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs

/** The screens the buy categories open, as actions of their destination in the main navigation graph. */
class CategoriesFragmentDirections private constructor() {

    /**
     * A data class, so two actions with the same launch mode are equal.
     */
    private data class ActionToAuthentication(
        val launchMode: AuthenticationActivity.StartMode,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_categories_to_authenticationActivity

        /**
         * The bundle is built anew from AuthenticationArgs on each read.
         */
        override val arguments: Bundle
            get() = AuthenticationArgs(launchMode).toBundle()
    }

    companion object {
        fun actionToAuthentication(launchMode: AuthenticationActivity.StartMode): NavDirections =
            ActionToAuthentication(launchMode)
    }
}
