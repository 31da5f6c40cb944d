package com.weldaza.fma.feature.video.data

import model.Video
import virtualwellness.VirtualWellnessRepository
import java.util.concurrent.ConcurrentHashMap

/**
 * Videos read from the video API and kept in memory for the signed-in user until [clearCache];
 * missing texts become empty and a missing duration 0.
 */
class VirtualWellnessRepositoryImpl(private val service: VirtualWellnessService) : VirtualWellnessRepository {

    private val videos = ConcurrentHashMap<String, Video>()

    /** The video [videoId], from memory when read before; a failed or refused call throws. */
    suspend fun getVideo(videoId: String): Video = videos[videoId] ?: service.getVideo(videoId).let { response ->
        Video(
            id = response.id ?: videoId,
            title = response.title.orEmpty(),
            instructorName = response.instructorName.orEmpty(),
            durationSeconds = response.durationInSeconds ?: 0L,
            imageUrl = response.imageUrl,
            playbackUrl = response.playbackUrl.orEmpty(),
        )
    }.also { videos[videoId] = it }

    override suspend fun clearCache() {
        videos.clear()
    }
}
