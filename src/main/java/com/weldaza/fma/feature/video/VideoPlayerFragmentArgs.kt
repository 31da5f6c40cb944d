/*
 * Carries the Parcelable video to play through a navigation Bundle under one key.
 * VideoPlayerArgsBuilder is a shortcut that builds the same Bundle. fromBundle fails with
 * IllegalArgumentException when the video is absent.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.video.presentation.VideoPlayerView

/** The player's argument: the video to play. */
data class VideoPlayerFragmentArgs(val video: VideoPlayerView) : NavArgs {
    fun toBundle(): Bundle = bundleOf(KEY_VIDEO to video)

    companion object {
        private const val KEY_VIDEO = "video"

        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoPlayerFragmentArgs {
            // The class loader must know VideoPlayerView before the Bundle unparcels it.
            bundle.classLoader = VideoPlayerView::class.java.classLoader
            // Uses the untyped getParcelable overload, which is deprecated on newer API levels.
            @Suppress("DEPRECATION")
            val video = requireNotNull(bundle.getParcelable<VideoPlayerView>(KEY_VIDEO)) { "Argument \"video\" is missing" }
            return VideoPlayerFragmentArgs(video)
        }
    }
}

/** Builds the player's arguments for [video]. */
class VideoPlayerArgsBuilder(private val video: VideoPlayerView) {
    fun build(): Bundle = VideoPlayerFragmentArgs(video).toBundle()
}
