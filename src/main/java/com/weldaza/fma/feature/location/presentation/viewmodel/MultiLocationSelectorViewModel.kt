/*
 * Backs a screen where several locations can be picked: refresh loads the quick-picker locations,
 * marks each one selected when it appears in the stored multi-location selections, and emits them
 * as grouped sections in viewState. The in-memory selectedLocations set is the source of the
 * selection flags. toggleSelection and clearFilters change that set and then re-emit state, with
 * the out-of-range and maximum flags recomputed from its size. logSelectionAnalytics needs a
 * completed refresh, because it maps the set back to entities through the map that refresh stores,
 * then persists them and sends an analytics event.
 */
package com.weldaza.fma.feature.location.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsConstants
import analytics.trackMultiLocationSelection
import app.data.repository.LocationCache
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.location.MultiLocationSelectorUiState
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.maxSelections
import ui.ClassItemModel
import locationpicker.LocationQuickPickerEvent as LocationPickerState
import com.weldaza.fma.feature.location.util.countFavorites
import com.weldaza.fma.feature.location.util.groupLocations
import com.weldaza.fma.feature.navigation.domain.interactor.GetMultiLocationSelections
import com.weldaza.fma.feature.navigation.domain.interactor.GetQuickPickerLocations
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocationsV2
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateLocationFavoriteStatus
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateMultiLocationSelections
import request.FavoriteStatusRequest
import request.WapLocationsRequest
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mapping.toUiModel

class MultiLocationSelectorViewModel(
    private val getQuickPickerLocations: GetQuickPickerLocations,
    private val updateLocationFavoriteStatus: UpdateLocationFavoriteStatus,
    private val getMultiLocationSelections: GetMultiLocationSelections,
    private val updateMultiLocationSelections: UpdateMultiLocationSelections,
    private val getSelectedLocation: GetSelectedLocation,
    private val locationRepository: LocationCache,
    private val getWapLocations: GetWapLocationsV2,
) : ViewModel() {

    /**
     * Set only in init, to the number of locations returned by getWapLocations; it is reported as
     * currentClasses in the analytics event and plays no part in the range checks.
     */
    private var selectedCount = 0
    /**
     * Shared by every method that changes selection; the range and maximum flags are always
     * recomputed from its size, never from the isSelected flags on the section items.
     */
    private val selectedLocations = mutableSetOf<ClassItemModel>()
    /**
     * Carries failures from refresh to the view as an Error event.
     */
    private val resultLiveData = SingleLiveEvent<LocationPickerState?>()
    private val mutableViewState = MutableStateFlow(MultiLocationSelectorUiState())
    private val mutableToolbarTitle = MutableStateFlow("")
    val resultLiveDataView = resultLiveData as LiveData<LocationPickerState?>
    val viewState = mutableViewState.asStateFlow()
    val toolbarTitle = mutableToolbarTitle.asStateFlow()
    /**
     * Exposes the cache's flow as is; it is not combined with viewState.
     */
    val locations = locationRepository.getLocationsFlow()

    init {
        // Runs alongside the refresh below; the title starts as the selected location's name, and
        // the location fetch with the largest Int request value serves only to fill selectedCount.
        viewModelScope.launch {
            mutableToolbarTitle.emit(getSelectedLocation.findSelectedLocation().locationName)
            val locations = getWapLocations(WapLocationsRequest(Int.MAX_VALUE))
            setSelectedCount(locations.size)
        }
        refresh()
    }

    /**
     * Replaces the item with the same entityId by updatedLocation in every section and keeps the
     * others; it reads viewState.value when the coroutine runs, so callers change
     * selectedLocations first for the flags to match.
     */
    private fun updateStates(updatedLocation: ClassItemModel) {
        viewModelScope.launch {
            val updatedLocations = viewState.value.locations.map { section ->
                section.copy(
                    items = section.items.map { location ->
                        if (location.entityId == updatedLocation.entityId) {
                            updatedLocation
                        } else {
                            location
                        }
                    },
                )
            }
            val hasMaxSelections = hasMaxSelections()

            mutableViewState.emit(
                viewState.value.copy(
                    locations = updatedLocations,
                    isSelectionOutOfRange = isSelectionOutOfRangeCheck(),
                    hasMaxSelections = hasMaxSelections,
                ),
            )
        }
    }

    fun setSelectedCount(selectedCount: Int) {
        this.selectedCount = selectedCount
    }

    fun getSelectedCount(): Int = selectedCount

    /**
     * Deselecting removes by entityId, so any stored copy of that location goes; selecting adds
     * the passed model as given, still unselected, and an equal model already in the set is not
     * added twice. The list item then gets the flipped flag.
     */
    fun toggleSelection(location: ClassItemModel) = viewModelScope.launch {
        if (location.isSelected) {
            selectedLocations.removeIf { it.entityId == location.entityId }
        } else {
            selectedLocations.add(location)
        }
        updateStates(location.copy(isSelected = !location.isSelected))
    }

    fun updateToolbarTitle(isBookClassesTab: Boolean, context: Context) {
        viewModelScope.launch {
            if (isBookClassesTab) {
                val locations = locationRepository.getLocationsSuspend()
                // On the book-classes tab, more than one cached location gives the formatted count
                // string, so 3 locations give the string built with "3"; a single location gives
                // its name.
                val title = if (locations.size > 1)
                    context.getString(
                        R.string.toolbar_locations_selected,
                        locationRepository.getLocationsSuspend().size.toString(),
                    ) else locationRepository.getLocationsSuspend().firstOrNull()?.locationName ?: ""
                mutableToolbarTitle.emit(title)
            } else {
                // Otherwise the title is the selected location's name.
                val location = getSelectedLocation.findSelectedLocation()
                mutableToolbarTitle.emit(location.locationName)
            }
        }
    }

    fun favoriteLocation(location: ClassItemModel) {
        viewModelScope.launch {
            // The flipped favorite is shown in the list through updateStates before the status
            // request is made with updatedItem's id and new flag.
            val updatedItem = location.copy(isFavorite = !location.isFavorite)
            updateStates(updatedItem)

            updateLocationFavoriteStatus(
                FavoriteStatusRequest(
                    updatedItem.entityId,
                    updatedItem.isFavorite,
                ),
            )
        }
    }

    /**
     * Checks if a location is currently selected
     */
    private suspend fun isSelected(location: WapLocationEntity): Boolean = getMultiLocationSelections()
        .any { it.entityId == location.entityId }

    /**
     * Checks if maximum number of selections is reached
     */
    private fun hasMaxSelections(): Boolean =
        selectedLocations.size == maxSelections()

    /**
     * Taking maxSelections() as 3 for example: 0 selected is out of range, 3 sets hasMaxSelections
     * and is in range, 4 is out of range without the maximum flag.
     */
    private fun isSelectionOutOfRangeCheck(): Boolean = selectedLocations.isEmpty() || selectedLocations.size > maxSelections()

    /**
     * Returns false only when the cache holds exactly one location whose siteId and locationId
     * both match the selected location; zero, two or more cached locations return true.
     */
    suspend fun isMultiLocationModeActive() : Boolean {
        val locations = locationRepository.getLocationsSuspend()
        val selectedLocation = getSelectedLocation.findSelectedLocation()
        return !(
                locations.size == 1 &&
                        locations[0].siteId == selectedLocation.siteId &&
                        locations[0].locationId == selectedLocation.locationId
                )
    }

    fun refresh() {
        // Cleared synchronously before the load, so the set ends up holding only items this load
        // marks as selected.
        selectedLocations.clear()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Runs on Dispatchers.IO; any exception from loading or grouping is caught below
                // and posted instead of updating state.
                val quickPickerData = getQuickPickerLocations.asSuspending()

                val groupedLocations = quickPickerData.wapLocations.associateWith {
                    // isSelected fetches the stored selections again for each location, so n
                    // locations cost n calls.
                    val isSelected = isSelected(it)
                    it.toUiModel(isSelected).also { item ->
                        if (isSelected) {
                            selectedLocations.add(item)
                        }
                    }
                }

                // Keys are the entities and values their UI models as built here;
                // logSelectionAnalytics relies on this pairing.
                entityToViewStateMap = groupedLocations

                val sections = groupLocations(
                    groupedLocations.values.toList(),
                    quickPickerData.selectedLocation.entityId,
                )

                val hasMaxSelections = hasMaxSelections()
                val isSelectionOutOfRange = isSelectionOutOfRangeCheck()
                // Built with positional arguments, so every other field of the state, such as
                // only24HourFacilities, returns to its default on each refresh.
                mutableViewState.emit(
                    MultiLocationSelectorUiState(
                        sections,
                        isSelectionOutOfRange,
                        hasMaxSelections,
                    ),
                )
            } catch (e: Exception) {
                // postValue is used because this block runs off the main thread.
                resultLiveData.postValue(LocationPickerState.Error(e))
            }
        }
    }

    /** Drops every chosen location; nothing can be applied until one is chosen again. */
    fun clearFilters() {
        selectedLocations.clear()
        // Clears the flag on every item but keeps the other fields, including
        // only24HourFacilities; with the set empty, isSelectionOutOfRange becomes true.
        viewModelScope.launch {
            mutableViewState.emit(
                viewState.value.copy(
                    locations = viewState.value.locations.map { section ->
                        section.copy(items = section.items.map { it.copy(isSelected = false) })
                    },
                    isSelectionOutOfRange = isSelectionOutOfRangeCheck(),
                    hasMaxSelections = hasMaxSelections(),
                ),
            )
        }
    }

    /** Asks for 24-hour facilities only, or no longer, on the [breadcrumbRegion] tab. */
    fun toggle24HourFilter(breadcrumbRegion: String) {
        // Assigns value directly instead of emitting from a coroutine, so the flipped flag is in
        // viewState as soon as this returns; other fields are copied unchanged.
        mutableViewState.value = viewState.value.copy(only24HourFacilities = !viewState.value.only24HourFacilities)
    }

    fun logSelectionAnalytics() {
        // Maps the selected UI items back to their entities by set membership, so this only works
        // after refresh has assigned the map; calling it earlier does nothing.
        if (!::entityToViewStateMap.isInitialized) return
        // The lambda still reads the selectedLocations property, since this local is not in scope
        // in its own initializer; it keeps entities whose refreshed UI model equals a member of
        // the set, and this local list is what gets persisted and counted below.
        val selectedLocations = entityToViewStateMap.filterValues { it in selectedLocations }.keys.toList()
        updateMultiLocationSelections(selectedLocations)
        // Counts favorites across the sections currently shown.
        val favoriteCount = viewState.value.locations.countFavorites()
        trackMultiLocationSelection(
            eventName = AnalyticsConstants.EventLabel.shareMilestone,
            type = NewRelicLog.BreadcrumbType.INTERACTION,
            screenName = AnalyticsConstants.ScreenId.paymentFlow,
            screenId = AnalyticsConstants.ScreenViews.goToDate,
            element = AnalyticsConstants.ActionName.removeAccessToken,
            locationCount = selectedLocations.size,
            classLimit = maxSelections(),
            favoriteCount = favoriteCount,
            currentClasses = selectedCount
        )
    }

    /**
     * Assigned only by refresh, from the IO dispatcher.
     */
    private lateinit var entityToViewStateMap: Map<WapLocationEntity, ClassItemModel>
}
