/*
 * Builds the navigation actions that leave the video tab, pairing each navigation-graph action id
 * with the argument Bundle its destination reads.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.feature.authentication.AuthenticationActivity

/** Where the video tab leads: sign-in, one category's videos, or a video (its detail screen plays it). */
object ChartBinder {
    object Directions {
        /**
         * One private implementation serves every direction below; callers see only NavDirections.
         */
        private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

        fun toAuthentication(startMode: AuthenticationActivity.StartMode): NavDirections =
            Action(R.id.action_navigation_video_to_authenticationActivity, AuthenticationArgs(startMode).toBundle())

        fun toVideoCategory(categoryId: String): NavDirections =
            Action(R.id.action_navigation_video_to_videoCategory, bundleOf("categoryId" to categoryId))

        /**
         * The "videoId" key matches what VideoDetailFragmentArgs.fromBundle reads.
         */
        fun toVideoPlayer(videoId: String): NavDirections =
            Action(R.id.action_navigation_video_to_videoDetail, bundleOf("videoId" to videoId))
    }
}
