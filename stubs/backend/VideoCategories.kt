// Stand-in for the app's servers (not app code): the video tab's routes over the videos of
// backend/studio.json: GET virtual-wellness/categories (paged by page/pageSize, each category with
// its videos), GET virtual-wellness/categories/{id}/videos and GET virtual-wellness/new-videos
// (the last added first). Categories are the seed videos' category names, in first-seen order.
// Written from the app's calls (VirtualWellnessService).
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private fun Studio.videoJson(video: VideoSeed): JsonObject = buildJsonObject {
    put("id", video.id)
    put("title", video.title)
    put("instructorName", staff[video.staffId]?.displayLabel)
    put("categoryName", video.category)
    put("durationInSeconds", video.durationInSeconds)
    put("playbackUrl", video.playbackUrl)
}

private fun categoryId(name: String) = name.lowercase().replace(' ', '-')

private fun Studio.categoryJson(name: String, videos: List<VideoSeed>) = buildJsonObject {
    put("id", categoryId(name))
    put("name", name)
    put("videos", buildJsonArray { videos.forEach { add(videoJson(it)) } })
}

/** One page (0-based [Request.query] page, pageSize, default 10) of the categories with their videos. */
fun Studio.videoCategories(request: Request): Reply {
    val page = request.query["page"]?.toIntOrNull() ?: 0
    val size = request.query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 10
    val groups = seed.videos.groupBy { it.category }.toList()
    return Reply.ok(buildJsonArray {
        groups.drop(page * size).take(size).forEach { (name, videos) -> add(categoryJson(name, videos)) }
    })
}

/** The category [id] with all its videos; an unknown id is a 404. */
fun Studio.videoCategory(id: String): Reply {
    val (name, videos) = seed.videos.groupBy { it.category }.entries.firstOrNull { categoryId(it.key) == id }
        ?: throw HttpError.notFound("Video category $id")
    return Reply.ok(categoryJson(name, videos))
}

/** The studio's newest videos (the seed's last first). */
fun Studio.newVideos(): Reply = Reply.ok(buildJsonArray { seed.videos.asReversed().forEach { add(videoJson(it)) } })
