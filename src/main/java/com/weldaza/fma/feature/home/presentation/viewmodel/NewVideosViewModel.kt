package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent

/** The home "new videos" row: the thumbnails, and a header that opens the video tab. */
class NewVideosViewModel : ViewModel() {

    val videos = MutableLiveData<List<VideoThumbnailViewModel>>(emptyList())

    private val newVideoEvents = SingleLiveEvent<Boolean>()

    /** True each time the header is tapped. */
    fun newVideoEvents(): LiveData<Boolean> = newVideoEvents

    fun bind(thumbnails: List<VideoThumbnailViewModel>) {
        videos.value = thumbnails
    }

    fun onHeaderClicked() {
        newVideoEvents.value = true
    }
}
