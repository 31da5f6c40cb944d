/*
 * Wraps the video service and converts its responses into the app's models, filling in empty
 * strings and a zero duration for missing fields. Every video it converts is stored in one
 * in-memory map by id. This covers videos read alone, in a category or among the newest. getVideo
 * reads that map before asking the service, and clearCache empties it.
 */
package com.weldaza.fma.feature.video.data

import model.Video
import model.VideoCategory
import model.VideoCategoryGroup
import model.VideoCategoryWithVideoList
import virtualwellness.VirtualWellnessRepository
import java.util.concurrent.ConcurrentHashMap

/**
 * Videos read from the video API and kept in memory for the signed-in user until [clearCache];
 * missing texts become empty and a missing duration 0.
 */
class VirtualWellnessRepositoryImpl(private val service: VirtualWellnessService) : VirtualWellnessRepository {

    /**
     * Concurrent, since the suspend calls may fill it from several threads.
     */
    private val videos = ConcurrentHashMap<String, Video>()

    /** The video [videoId], from memory when read before; a failed or refused call throws. */
    suspend fun getVideo(videoId: String): Video = videos[videoId] ?: service.getVideo(videoId).toVideo(videoId)
        .also { videos[videoId] = it }

    /** Page [page] (0-based, [pageSize] a page) of the categories with their videos. */
    suspend fun getCategories(page: Int, pageSize: Int): List<VideoCategoryGroup> =
        service.getCategories(page, pageSize).map { VideoCategoryGroup(it.toCategoryWithVideos()) }

    /** The category [categoryId] with all its videos. */
    suspend fun getCategory(categoryId: String): VideoCategoryWithVideoList =
        service.getCategory(categoryId).toCategoryWithVideos(categoryId)

    /** The studio's newest videos. */
    suspend fun getNewVideos(): List<Video> = service.getNewVideos().mapNotNull { response ->
        response.id?.let { response.toVideo(it) }
    }

    /**
     * Stores each video as a side effect, so category and newest-video reads also fill getVideo's
     * cache; a missing response id falls back to the id that was asked for.
     */
    private fun VideoResponse.toVideo(videoId: String) = Video(
        id = id ?: videoId,
        title = title.orEmpty(),
        instructorName = instructorName.orEmpty(),
        durationSeconds = durationInSeconds ?: 0L,
        imageUrl = imageUrl,
        playbackUrl = playbackUrl.orEmpty(),
        category = categoryName.orEmpty(),
    ).also { videos[it.id] = it }

    /**
     * Called without an argument, the fallback id is the response's own id or an empty string;
     * getCategory passes the id it asked for. Videos without an id are dropped from the category.
     */
    private fun VideoCategoryResponse.toCategoryWithVideos(categoryId: String = id.orEmpty()) = VideoCategoryWithVideoList(
        videoCategory = VideoCategory(categoryId = id ?: categoryId, name = name.orEmpty()),
        videos = videos.orEmpty().mapNotNull { response -> response.id?.let { response.toVideo(it) } },
    )

    override suspend fun clearCache() {
        videos.clear()
    }
}
