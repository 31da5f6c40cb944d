/*
 * Builds the one navigation action from the category screen to a video's detail screen, passing
 * the video id under the key its arguments class reads.
 */
package com.weldaza.fma.feature.video

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.weldaza.fma.R

/** Where the category screen leads: a video (its detail screen plays it). */
object VideoCategoryDirections {
    fun actionToVideo(videoId: String): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_videoCategory_to_videoDetail
        override val arguments = bundleOf("videoId" to videoId)
    }
}
