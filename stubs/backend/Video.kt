// Stand-in for the app's servers (not app code): the on-demand video route (GET virtual-wellness/videos/{id})
// over the videos of backend/studio.json. Written from the app's calls (VirtualWellnessService).
package backend

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One video with its teacher's name; an unknown id is a 404. */
fun Studio.video(videoId: String): Reply {
    val video = seed.videos.firstOrNull { it.id == videoId } ?: throw HttpError.notFound("Video $videoId")
    return Reply.ok(buildJsonObject {
        put("id", video.id)
        put("title", video.title)
        put("instructorName", staff[video.staffId]?.displayLabel)
        put("categoryName", video.category)
        put("durationInSeconds", video.durationInSeconds)
        put("playbackUrl", video.playbackUrl)
    })
}
