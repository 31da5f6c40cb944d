/*
 * Turns remote video module data into NewVideo. Missing strings become empty and a missing
 * duration becomes zero. The video URL is taken from videoId, and difficulty is passed both
 * lowercased and raw to DifficultyLevel.create.
 */
package app.mapper2

import com.weldaza.fma.core.domain.NewVideo
import com.weldaza.fma.core.data.remote.model.VideoModuleData
import java.util.Locale
import video.DifficultyLevel

fun VideoModuleData.toVideoModule(): NewVideo = NewVideo(
    videoUrl = videoId.orEmpty(),
    imageUrl = imageUrl,
    difficulty = DifficultyLevel.create(difficulty?.lowercase(Locale.getDefault()), difficulty),
    title = title.orEmpty(),
    instructorName = instructorName.orEmpty(),
    category = categoryName.orEmpty(),
    durationInSeconds = durationInSeconds ?: 0L,
)
