/*
 * Backs the new-videos row. bind(module) turns each video into a thumbnail view model and routes
 * every thumbnail's clicks into one mediator that carries the tapped id. It then publishes the
 * list. The header tap is its own event.
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.functional.SingleLiveEvent

/** The home "new videos" row: the thumbnails, and a header that opens the video tab. */
class NewVideosViewModel : ViewModel() {

    val videos = MutableLiveData<List<VideoThumbnailViewModel>>(emptyList())

    private val newVideoEvents = SingleLiveEvent<Boolean>()

    /** True each time the header is tapped. */
    fun newVideoEvents(): LiveData<Boolean> = newVideoEvents

    /**
     * Replaces the list without touching the mediator's sources.
     */
    fun bind(thumbnails: List<VideoThumbnailViewModel>) {
        videos.value = thumbnails
    }

    /**
     * A mediator forwards its sources' values only while it is itself observed.
     */
    private val promoLoadEvents = MediatorLiveData<String>()

    /** The id of each video whose thumbnail is tapped, to load and play it. */
    fun promoLoadEvents(): LiveData<String> = promoLoadEvents

    /** The row's videos as the module gives them. */
    val newVideos = MutableLiveData<HomeModule.NewVideosState>()

    fun bind(module: HomeModule.NewVideosState) {
        newVideos.value = module
        val thumbnails = module.videos.map { VideoThumbnailViewModel(it.id, it.title, it.subtitle, it.imageUrl, it.durationText, null) }
        // Each bind adds the new thumbnails as sources; a click's value is passed on unchanged.
        thumbnails.forEach { thumbnail -> promoLoadEvents.addSource(thumbnail.clicks()) { promoLoadEvents.value = it } }
        bind(thumbnails)
    }

    fun onHeaderClicked() {
        newVideoEvents.value = true
    }
}
