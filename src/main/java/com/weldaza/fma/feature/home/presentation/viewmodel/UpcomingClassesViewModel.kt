package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaza.fma.core.domain.HomeModule
import com.weldaza.fma.core.domain.PromoClassEntry
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.video.VideoPlayerFragmentArgs
import com.weldaza.fma.feature.video.presentation.VideoPlayerView

/**
 * The home card listing the client's booked classes after the next one, one row each
 * ([UpcomingClassViewModel]); a tap on a livestreamed class plays its stream.
 */
class UpcomingClassesViewModel : ViewModel() {

    val classes = MutableLiveData<List<PromoClassEntry>>(emptyList())

    /** The card's rows. */
    val upcomingClasses = MutableLiveData<UpcomingClasses>()

    private val retryEvents = SingleLiveEvent<Boolean>()
    private val upcomingEvents = SingleLiveEvent<VideoPlayerFragmentArgs>()

    /** True each time the card's retry is tapped. */
    fun retryEvents(): LiveData<Boolean> = retryEvents

    /** The livestream to play each time a livestreamed class is tapped. */
    fun upcomingEvents(): LiveData<VideoPlayerFragmentArgs> = upcomingEvents

    fun bind(module: HomeModule.UpcomingClassesState) {
        classes.value = module.entries()
        upcomingClasses.value = UpcomingClasses(module.entries().map { UpcomingClassViewModel(it, ::onClassClicked) })
    }

    fun onRetryClicked() {
        retryEvents.value = true
    }

    fun onClassClicked(entry: PromoClassEntry) {
        val url = entry.livestreamUrl?.takeIf { it.isNotBlank() } ?: return
        upcomingEvents.value = VideoPlayerFragmentArgs(
            VideoPlayerView(
                videoId = entry.id.toString(),
                videoTitle = entry.name.orEmpty(),
                instructor = "",
                durationSeconds = 0,
                videoPlaybackUrl = url,
                thumbnailUrl = null,
                aspectRatio = 16f / 9f,
            )
        )
    }

    /** The rows of the card, in the order of the visits. */
    data class UpcomingClasses(val classes: List<UpcomingClassViewModel>)
}
