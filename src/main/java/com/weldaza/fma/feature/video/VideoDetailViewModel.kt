/*
 * Loads a video by id through the GetVideoDetails flow and exposes it to the UI as two LiveData
 * streams: a loading flag and a Result2 holding either the video or the thrown error.
 */
package com.weldaza.fma.feature.video

import model.Video
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.video.domain.GetVideoDetails
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class VideoDetailViewModel(
    private val getVideoDetails: GetVideoDetails,
) : ViewModel() {

    private val mutableVideo = MutableLiveData<Result2<Video>>()
    val video: LiveData<Result2<Video>> = mutableVideo

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * Each call starts a separate collection in viewModelScope without cancelling earlier ones.
     * Loading is set true on start and false on either outcome. postValue lets emissions arrive
     * from any thread.
     */
    fun fetchVideoData(videoId: String) {
        getVideoDetails.invoke(videoId)
            .onStart { mutableLoading.postValue(true) }
            .catch {
                mutableLoading.postValue(false)
                mutableVideo.postValue(Result2.Failure(it))
            }
            .onEach {
                mutableLoading.postValue(false)
                mutableVideo.postValue(Result2.success(it))
            }.launchIn(viewModelScope)
    }
}
