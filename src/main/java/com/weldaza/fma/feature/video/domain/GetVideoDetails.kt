/*
 * Wraps the repository's suspending video read in a cold Flow.
 */
package com.weldaza.fma.feature.video.domain

import com.weldaza.fma.feature.video.data.VirtualWellnessRepositoryImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import model.Video

/** The details of one video, read once per collection; a failed read ends the flow with its error. */
class GetVideoDetails(private val repository: VirtualWellnessRepositoryImpl) {
    /**
     * The read runs in the collector's coroutine context unless the caller adds flowOn.
     */
    operator fun invoke(videoId: String): Flow<Video> = flow { emit(repository.getVideo(videoId)) }
}
