/*
 * Two levels of wrapping: a category paired with its videos, and a row holding that pair.
 */
package model

/** A video category with the videos it holds. */
data class VideoCategoryWithVideoList(
    val videoCategory: VideoCategory,
    val videos: List<Video>,
)

/** One row of the video tab: a category and the videos shown in it (none makes an empty row). */
data class VideoCategoryGroup(
    val videoCategoryWithVideoList: VideoCategoryWithVideoList,
) {
    /**
     * Reads through to the wrapped pair's list on every access; nothing is copied.
     */
    val videoList: List<Video> get() = videoCategoryWithVideoList.videos
}
