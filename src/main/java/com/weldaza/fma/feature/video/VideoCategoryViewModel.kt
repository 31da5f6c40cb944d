/*
 * Fetches one category with all its videos in a single repository call, then wraps the list in a
 * PagedList that hands it out from memory in pages of 20. refresh launches the fetch, cancelling
 * any fetch still running, and publishes the result to categoryVideos and the progress to
 * loadState. load does the same only the first time. The title is held separately in categoryName
 * and changes only through setCategoryName.
 */
package com.weldaza.fma.feature.video

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.common.widget.recyclerview.LoadState
import com.weldaza.fma.feature.video.data.VirtualWellnessRepositoryImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.Video
import model.VideoCategory

/** One category's videos, as the category screen pages them. */
data class CategoryVideos(val category: VideoCategory, val videos: PagedList<Video>)

/**
 * The videos of the category [categoryId]: read in one call by [load] / [refresh] and handed to the
 * list a page at a time. [loadState] is Loading while reading, Idle after, Error on a failure.
 */
class VideoCategoryViewModel(
    private val categoryId: String,
    private val repository: VirtualWellnessRepositoryImpl,
) : ViewModel() {

    private val mutableLoadState = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = mutableLoadState

    /** The list footer's state; the videos arrive in one read, so it stays idle. */
    val footerState: LiveData<LoadState> = MutableLiveData(LoadState.Idle)

    /**
     * Set only on success; a failure leaves the last result in place and reports through
     * loadState.
     */
    private val mutableCategoryVideos = MutableLiveData<Result2<CategoryVideos>>()
    val categoryVideos: LiveData<Result2<CategoryVideos>> = mutableCategoryVideos

    private val mutableCategoryName = MutableStateFlow("")
    /** The title of the screen: the category's name once read. */
    val categoryName: StateFlow<String> = mutableCategoryName

    /**
     * Non-null after the first refresh, which is what makes later load calls do nothing.
     */
    private var loadJob: Job? = null

    fun setCategoryName(name: String) {
        mutableCategoryName.value = name
    }

    /** Reads the category once; later calls keep the result read first. */
    fun load() {
        if (loadJob == null) refresh()
    }

    /** Reads the category and its videos again. */
    fun refresh() {
        // Cancels the previous fetch so that an older, slower answer cannot overwrite a newer one.
        loadJob?.cancel()
        mutableLoadState.value = LoadState.Loading
        loadJob = viewModelScope.launch {
            try {
                val category = repository.getCategory(categoryId)
                mutableCategoryVideos.value = Result2.success(
                    CategoryVideos(category.videoCategory, pagedListOf(category.videos))
                )
                // Idle is set after the videos are published, so on success the screen never sees
                // Idle before the data.
                mutableLoadState.value = LoadState.Idle
            } catch (e: Exception) {
                mutableLoadState.value = LoadState.Error(e)
            }
        }
    }

    /**
     * The data source never changes, so this list is never invalidated; each refresh builds a new
     * one.
     */
    private fun pagedListOf(videos: List<Video>): PagedList<Video> {
        // Changes to the list are delivered on the main thread.
        val mainThread = ArchTaskExecutor.getMainThreadExecutor()
        // Suppresses the deprecation warning on the PagedList.Builder constructor.
        @Suppress("DEPRECATION")
        return PagedList.Builder(
            ListDataSource(videos),
            PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
        ).setNotifyExecutor(mainThread).build()
    }

    /** The videos already read, handed out a range at a time. */
    private class ListDataSource(private val videos: List<Video>) : PositionalDataSource<Video>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Video>) {
            // The start is derived from the requested position and the list size, so the first
            // range always lies inside the list.
            val start = computeInitialLoadPosition(params, videos.size)
            val size = computeInitialLoadSize(params, start, videos.size)
            // Example: 45 videos with a requested initial size of 60 from position 0 give a size
            // of 45, so all of them arrive at once with a total of 45.
            callback.onResult(videos.subList(start, start + size), start, videos.size)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Video>) {
            // Clamps the end to the list: 45 videos, start 40 and load size 20 give an end of 45,
            // so five videos are returned.
            val end = minOf(params.startPosition + params.loadSize, videos.size)
            callback.onResult(videos.subList(params.startPosition, end))
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
