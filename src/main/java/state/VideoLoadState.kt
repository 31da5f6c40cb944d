/*
 * A closed set of video-tab states that the view renders with an exhaustive when.
 */
package state

import model.Video

/**
 * What the video tab shows: nothing while signed out ([Idle]), placeholders while loading, the
 * empty state, the new videos once loaded, or an error: [Error] when the categories failed,
 * [Failure] when the videos failed.
 */
sealed class VideoLoadState {
    object Idle : VideoLoadState()
    object Loading : VideoLoadState()
    object Empty : VideoLoadState()
    data class Success(val newVideos: List<Video>) : VideoLoadState()
    /**
     * Error and Failure both carry a throwable; the subclass, not the field, tells a categories
     * failure from a videos failure.
     */
    data class Error(val videoCategoriesError: Throwable) : VideoLoadState()
    data class Failure(val videoLoadError: Throwable) : VideoLoadState()
}
