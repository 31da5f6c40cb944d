/*
 * Holds the Book tab's screen state as LiveData, plus one StateFlow, for the view to observe. All
 * writes go through the ViewModel's methods, and the coroutines run in viewModelScope on the main
 * thread. On creation it starts collecting the selected studio into selectedLocation for the
 * ViewModel's whole life. loadTabs streams the studio's pages into tabs, wrapping each list in
 * Result2.Success and a failure in Result2.Failure, and sets isLoading around that. The view
 * reports page selection, empty state, pager resets, filter counts and multi-location mode through
 * the other setters, which derive the toolbar flags.
 */
package com.weldaza.fma.feature.book

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.Tab
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.book.domain.interactor.GetSubscriberTabs
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import request.TabRequest

/**
 * State of the Book tab: its pages (classes, appointments, enrollments), the selected page, the
 * studio shown in the toolbar and the toolbar's actions, the filter count and the empty state.
 */
class BookViewModel(
    private val getSubscriberTabs: GetSubscriberTabs,
    private val getSelectedLocation: GetSelectedLocation,
) : ViewModel() {

    /**
     * Has no value until loadTabs first emits or fails, so observers see nothing before the first
     * load ends.
     */
    private val mutableTabs = MutableLiveData<Result2<List<Tab>>>()
    val tabs: LiveData<Result2<List<Tab>>> = mutableTabs

    private val mutableIsLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = mutableIsLoading

    private val mutablePendingReset = MutableLiveData(false)
    val pendingReset: LiveData<Boolean> = mutablePendingReset

    private val mutableIsEmptyState = MutableLiveData(false)
    val isEmptyState: LiveData<Boolean> = mutableIsEmptyState

    private val mutableSelectedLocation = MutableLiveData<WapLocationEntity?>()
    val selectedLocation: LiveData<WapLocationEntity?> = mutableSelectedLocation

    /**
     * Starts on the first page, index 0. Only selectTab changes it, and nothing here checks the
     * index against the number of tabs.
     */
    private val mutableSelectedTabIndex = MutableLiveData(0)
    val selectedTabIndex: LiveData<Int> = mutableSelectedTabIndex

    /** The Book tab is a root tab: it has no back arrow. */
    val isBackEnabled: LiveData<Boolean> = MutableLiveData(false)

    /** The staff filter is offered on the classes page only. */
    private val mutableIsActionEnabled = MutableLiveData(false)
    val isActionEnabled: LiveData<Boolean> = mutableIsActionEnabled

    /** The date picker is offered on the classes page only. */
    private val mutableIsFilterVisible = MutableLiveData(false)
    val isFilterVisible: LiveData<Boolean> = mutableIsFilterVisible

    /** The info icon marks a schedule that shows more than one location. */
    private val mutableShowsInfoIcon = MutableStateFlow(false)
    val showsInfoIcon: StateFlow<Boolean> = mutableShowsInfoIcon.asStateFlow()

    private val mutableFilterCount = MutableLiveData(0)
    val filterCount: LiveData<Int> = mutableFilterCount

    /** True until the client applies a filter for the first time. */
    var isFirstTimeVisit: Boolean = true
        private set

    /**
     * The running tab collection, kept so the next loadTabs can cancel it and only one stream
     * writes tabs at a time.
     */
    private var tabsJob: Job? = null

    /**
     * Collection lasts until viewModelScope is cancelled when the ViewModel is cleared. If the
     * flow fails, catch ends it quietly and selectedLocation keeps its last value or stays unset.
     */
    init {
        viewModelScope.launch {
            getSelectedLocation()
                .catch { /* no studio chosen yet: the toolbar keeps an empty title */ }
                .collect { mutableSelectedLocation.value = it }
        }
    }

    /** Loads the pages of the selected studio; each new list replaces the pages shown. */
    fun loadTabs(request: TabRequest = TabRequest()) {
        // Cancelling first stops an earlier, slower request from overwriting a newer list after it
        // arrives.
        tabsJob?.cancel()
        mutableIsLoading.value = true
        tabsJob = viewModelScope.launch {
            getSubscriberTabs(request)
                .catch { error ->
                    mutableIsLoading.value = false
                    // The error ends the flow, so no later list comes until loadTabs is called
                    // again; the spinner is cleared along with it.
                    mutableTabs.value = Result2.Failure(error)
                }
                .collect { tabs ->
                    mutableIsLoading.value = false
                    // A fresh list drops any empty state the view reported for the previous pages.
                    mutableIsEmptyState.value = false
                    mutableTabs.value = Result2.Success(tabs)
                }
        }
    }

    /** The page at [index] was selected; the toolbar actions follow the kind of page. */
    fun selectTab(index: Int, tab: Tab?) {
        mutableSelectedTabIndex.value = index
        // A null tab counts as not the classes page, so both toolbar flags turn false.
        val isClasses = tab is Tab.TabClasses
        mutableIsActionEnabled.value = isClasses
        mutableIsFilterVisible.value = isClasses
    }

    fun setEmptyState(isEmpty: Boolean) {
        mutableIsEmptyState.value = isEmpty
    }

    /** Asks the pager to go back to its first page (see the reset observer). */
    fun setPendingReset(pending: Boolean) {
        mutablePendingReset.value = pending
    }

    /**
     * The count is stored as given. isFirstTimeVisit only ever goes from true to false, so passing
     * false leaves it as it was.
     */
    fun updateFilterCount(numAppliedFilters: Int, setFirstTimeVisitToFalse: Boolean) {
        mutableFilterCount.value = numAppliedFilters
        if (setFirstTimeVisitToFalse) isFirstTimeVisit = false
    }

    /**
     * In multi-location mode the classes page shows several studios: the info icon says so, and the
     * staff filter (which is per studio) is cleared.
     */
    fun updateMultiLocation(isActive: Boolean, isClassesTab: Boolean) {
        // Both conditions are needed. For example, isActive on the appointments page gives false
        // for the icon, yet the filter count below is still reset to 0.
        mutableShowsInfoIcon.value = isActive && isClassesTab
        // Passes false so that this automatic clearing does not count as the client's first
        // filter.
        if (isActive) updateFilterCount(numAppliedFilters = 0, setFirstTimeVisitToFalse = false)
    }
}
