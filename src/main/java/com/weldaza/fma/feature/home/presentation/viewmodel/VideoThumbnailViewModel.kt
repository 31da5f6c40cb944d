/*
 * Exposes one video's texts and image as LiveData fixed at construction, and reports taps as
 * one-shot events carrying videoId, which the row's owner observes through clicks().
 */
package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.functional.SingleLiveEvent

/** One video in the home "new videos" row: its title, subtitle, duration and view count, image. */
class VideoThumbnailViewModel(
    val videoId: String,
    title: String?,
    subtitle: String?,
    imageUrl: String?,
    durationText: String?,
    viewsText: String?
) : ViewModel() {

    /**
     * A null argument becomes a LiveData holding null; nothing here changes these values later.
     */
    val title: LiveData<String> = MutableLiveData(title)
    val subtitle: LiveData<String> = MutableLiveData(subtitle)
    val imageUrl: LiveData<String> = MutableLiveData(imageUrl)
    val durationText: LiveData<String> = MutableLiveData(durationText)
    val viewsText: LiveData<String> = MutableLiveData(viewsText)

    private val clicks = SingleLiveEvent<String>()

    /** The id of the video each time the thumbnail is tapped. */
    fun clicks(): LiveData<String> = clicks

    fun onClick() {
        clicks.value = videoId
    }
}
