/*
 * Adapts an on-demand Video in two ways. For the player it uses a fixed 16:9 frame. For the detail
 * panel it shows the category, the title in grey, the instructor and a pluralised minute count.
 */
package mapper

import android.content.Context
import androidx.core.content.ContextCompat
import com.weldaza.fma.R
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import com.weldaza.fma.feature.video.presentation.VideoUiModel
import model.Video

/** On-demand videos are filmed in landscape; the API sends no frame size. */
private const val ON_DEMAND_ASPECT_RATIO = 16f / 9f

/** The video as the player plays it. */
fun Video.toPlayerVideo(): VideoPlayerView = VideoPlayerView(
    videoId = id,
    videoTitle = title,
    instructor = instructorName,
    durationSeconds = durationSeconds,
    videoPlaybackUrl = playbackUrl,
    thumbnailUrl = imageUrl,
    aspectRatio = ON_DEMAND_ASPECT_RATIO,
)

/** The video as its detail panel shows it; the length is in whole minutes. */
fun Video.toUiModel(context: Context): VideoUiModel {
    // Integer division rounds down: 150 s gives 2 minutes, and anything under 60 s gives 0. That
    // count also picks the plural form.
    val minutes = (durationSeconds / 60).toInt()
    return VideoUiModel(
        firstText = category,
        secondLabel = VideoUiModel.Label(title, ContextCompat.getColor(context, R.color.icon_grey)),
        thirdText = instructorName,
        fourthText = context.resources.getQuantityString(R.plurals.duration, minutes, minutes),
    )
}
