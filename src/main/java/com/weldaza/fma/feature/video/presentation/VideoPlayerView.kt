package com.weldaza.fma.feature.video.presentation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The video the player plays: its id, title, teacher, length (seconds), the address it plays from,
 * its thumbnail and its width-to-height ratio.
 */
@Parcelize
data class VideoPlayerView(
    val videoId: String,
    val videoTitle: String,
    val instructor: String,
    val durationSeconds: Long,
    val videoPlaybackUrl: String,
    val thumbnailUrl: String?,
    val aspectRatio: Float,
) : Parcelable
