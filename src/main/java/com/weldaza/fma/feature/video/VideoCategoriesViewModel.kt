/*
 * Drives the video tab from two sources. reload fetches the newest videos into loadState, and a
 * LivePagedListBuilder pages the categories through a page-keyed data source. Both paths first
 * check the login status and show nothing when the user is signed out. The data source shares
 * loadState with reload, setting it to Empty or Error from the paging thread, and keeps its own
 * footerState for later pages. newVideosCount carries the count from reload to the first
 * categories page.
 */
package com.weldaza.fma.feature.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.weldaza.fma.feature.common.widget.recyclerview.LoadState
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.data.VirtualWellnessRepositoryImpl
import com.weldaza.fma.feature.video.domain.interactor.error.VideoPaywallError
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.VideoCategoryGroup
import retrofit2.HttpException
import state.VideoLoadState

/**
 * The video tab: the newest videos and the paged video categories of the studio, for a signed-in
 * user only (signed out the tab stays [VideoLoadState.Idle]). A refusal for want of a purchase
 * (402/403) is a [VideoPaywallError].
 */
class VideoCategoriesViewModel(
    private val repository: VirtualWellnessRepositoryImpl,
    private val userLoginStatus: GetUserLoginStatus,
    private val getLocationMode: GetLocationMode,
) : ViewModel() {

    private val loadState = MutableLiveData<VideoLoadState>(VideoLoadState.Idle)
    private val footerState = MutableLiveData<LoadState>(LoadState.Idle)
    /**
     * Set by reload and read by loadInitial to decide whether an empty first page means an empty
     * tab.
     */
    private var newVideosCount = 0

    /**
     * Computed once, the first time the LiveData becomes active.
     */
    private val locationPickerEnabled = liveData { emit(getLocationMode().isAnyMode()) }

    /**
     * Each invalidation asks the factory for a fresh CategoriesDataSource, so paging restarts from
     * page 0.
     */
    private val dataSourceFactory = object : DataSource.Factory<Int, VideoCategoryGroup>() {
        override fun create(): DataSource<Int, VideoCategoryGroup> = CategoriesDataSource()
    }

    /**
     * Placeholders are off, so the list holds only loaded categories and grows page by page.
     */
    private val categories: LiveData<PagedList<VideoCategoryGroup>> = LivePagedListBuilder(
        dataSourceFactory,
        PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
    ).build()

    /**
     * The newest videos are requested as soon as the view model exists.
     */
    init {
        reload()
    }

    fun isLocationPickerEnabled(): LiveData<Boolean> = locationPickerEnabled

    /** The state of the next categories page, for the list footer. */
    fun loadingState(): LiveData<LoadState> = footerState

    fun videoLoadState(): LiveData<VideoLoadState> = loadState

    fun videoCategories(): LiveData<PagedList<VideoCategoryGroup>> = categories

    /** Reads the newest videos again; their success makes the screen page the categories anew. */
    fun reload() {
        // When signed out, no request is made and any earlier state is reset to Idle.
        if (!userLoginStatus.isAuthenticated()) {
            loadState.value = VideoLoadState.Idle
            return
        }
        loadState.value = VideoLoadState.Loading
        viewModelScope.launch {
            // Setting the value directly is allowed here because viewModelScope runs on the main
            // thread.
            loadState.value = try {
                val newVideos = repository.getNewVideos()
                newVideosCount = newVideos.size
                VideoLoadState.Success(newVideos)
            } catch (e: Exception) {
                VideoLoadState.Failure(e.toVideoError())
            }
        }
    }

    /**
     * Only HTTP 402 and 403 become a paywall error; every other failure passes through unchanged.
     */
    private fun Throwable.toVideoError(): Throwable =
        if (this is HttpException && code() in PAYWALL_CODES) VideoPaywallError(this) else this

    private inner class CategoriesDataSource : PageKeyedDataSource<Int, VideoCategoryGroup>() {

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, VideoCategoryGroup>) {
            if (!userLoginStatus.isAuthenticated()) {
                // An empty first page with no next key ends the list.
                callback.onResult(emptyList(), null, null)
                return
            }
            try {
                // Paging calls this on a background executor, so blocking on the suspend call
                // holds that thread and not the UI thread.
                val page = runBlocking { repository.getCategories(0, PAGE_SIZE) }
                // With neither categories nor new videos there is nothing to show.
                if (page.isEmpty() && newVideosCount == 0) loadState.postValue(VideoLoadState.Empty)
                // Next key example: a full page of 10 gives key 1, while a page of 7 gives null,
                // which ends the list.
                callback.onResult(page, null, if (page.size < PAGE_SIZE) null else 1)
            } catch (e: Exception) {
                // postValue is used because this runs off the main thread; the list then receives
                // an empty page.
                loadState.postValue(VideoLoadState.Error(e.toVideoError()))
                callback.onResult(emptyList(), null, null)
            }
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, VideoCategoryGroup>) {
            footerState.postValue(LoadState.Loading)
            try {
                val page = runBlocking { repository.getCategories(params.key, PAGE_SIZE) }
                footerState.postValue(LoadState.Idle)
                // Keys are page numbers: key 1 loads the second page and passes 2 on when that
                // page is full.
                callback.onResult(page, if (page.size < PAGE_SIZE) null else params.key + 1)
            } catch (e: Exception) {
                // The footer carries the mapped error for the list to show.
                footerState.postValue(LoadState.Error(e.toVideoError()))
            }
        }

        /**
         * The list starts at page 0, so there is never a page before it.
         */
        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, VideoCategoryGroup>) = Unit
    }

    private companion object {
        const val PAGE_SIZE = 10
        val PAYWALL_CODES = setOf(402, 403)
    }
}
