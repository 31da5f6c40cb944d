/*
 * Reads the detail screen's arguments from its navigation Bundle. An absent video id reads as
 * null, and an absent showBackButton reads as true.
 */
package com.weldaza.fma.feature.video

import android.os.Bundle
import androidx.navigation.NavArgs

/** The detail screen's arguments: the video to show, and whether its top bar offers a way back (it does unless told otherwise). */
data class VideoDetailFragmentArgs(val videoId: String?, val showBackButton: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoDetailFragmentArgs = VideoDetailFragmentArgs(
            videoId = bundle.getString("videoId"),
            showBackButton = bundle.getBoolean("showBackButton", true),
        )
    }
}
