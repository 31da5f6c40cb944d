/*
 * Provides NavDirections for the More destination's actions; most carry no arguments, while
 * sign-in passes a start mode and the schedule passes a deep link. Only the companion's functions
 * are usable, since the constructor is private.
 */
package com.weldaza.fma.feature.navigation

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.profile.presentation.ProfileTabs
import com.weldaza.fma.util.DeepLinkParser
import deeplink.SchedulingLinks

/**
 * The screens the "More" tab opens, as actions of its destination in the main navigation graph.
 */
class MoreFragmentDirections private constructor() {

    /**
     * A data class, so two directions with the same start mode are equal.
     */
    private data class ActionNavigationMoreToAuthenticationActivity(
        val launchMode: AuthenticationActivity.StartMode,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_navigation_more_to_authenticationActivity

        // The activity reads its start mode from the extras under AuthenticationArgs' key.
        override val arguments: Bundle
            get() = AuthenticationArgs(launchMode).toBundle()
    }

    companion object {
        fun toLogin(launchMode: AuthenticationActivity.StartMode): NavDirections =
            ActionNavigationMoreToAuthenticationActivity(launchMode)

        /**
         * ActionOnlyNavDirections carries an empty argument bundle.
         */
        fun toSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_more_to_settings)

        fun toRecentNotifications(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_more_to_recentNotifications)

        fun toContactUs(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_more_to_contactUs)

        fun toPerks(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_more_to_perks)

        fun toReviews(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_more_to_reviews)

        fun toBuy(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_more_to_buy)

        fun toPreferences(): NavDirections = ActionOnlyNavDirections(R.id.action_navigation_more_to_preferences)

        /** The Profile tab on its schedule page, named as a link to a profile page names it. */
        fun toSchedule(): NavDirections = object : NavDirections {
            override val actionId: Int get() = R.id.action_navigation_more_to_schedule
            override val arguments: Bundle
                get() = bundleOf(
                    MainNavigationActivity.ARG_DEEP_LINK to DeepLinkParser(
                        Uri.Builder().scheme(SchedulingLinks.SCHEME).authority(SchedulingLinks.HOST)
                            .appendPath("profile").appendPath(ProfileTabs.SCHEDULE.name.lowercase()).build()
                    )
                )
        }
    }
}
