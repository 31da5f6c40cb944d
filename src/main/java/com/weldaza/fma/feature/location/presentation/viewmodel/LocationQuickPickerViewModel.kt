/*
 * Holds the quick picker's state and applies a location switch. loadLocations fills the list and
 * records the app's current location as the applied one. Taps only move the chosen id, and
 * updateItems rebuilds every row from the list, the chosen id and the applied id. The switch runs
 * through the injected function's flow, started either by applySelection or by a request handed to
 * the switching sheet. Every event passes through onSwitched, which moves the applied location
 * unless the switch failed and then posts the event. LiveData is set directly, so these methods
 * must run on the main thread.
 */
package com.weldaza.fma.feature.location.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.book.presentation.SwitchingLocationSheetRequest
import com.weldaza.fma.feature.navigation.domain.interactor.GetQuickPickerLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SwitchingLocationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import locationpicker.LocationQuickPickerEvent
import logging.Logger
import model.LocationQuickPickerItemState

/**
 * The quick location picker shared by the main tabs: the selected location first, then the others
 * in the quick picker's order. A location chosen in the sheet becomes the app's location only when
 * the choice is applied; the outcome is reported through [events].
 */
class LocationQuickPickerViewModel(
    private val getQuickPickerLocations: GetQuickPickerLocations,
    private val switchLocation: (gymId: Long) -> SwitchingLocationRequest,
) : ViewModel() {

    private val mutableLocations = MutableLiveData<List<WapLocationEntity>>(emptyList())
    private val mutableSelectedLocationId = MutableLiveData(0L)
    private val mutableShowAll24HoursOnly = MutableLiveData(false)
    /**
     * Only updateItems replaces this state; rows are never edited in place.
     */
    private val mutableUiState = MutableStateFlow(LocationQuickPickerUiState())
    private val mutableEvents = SingleLiveEvent<LocationQuickPickerEvent>()

    /** The selected location first, then the others in the quick picker's order. */
    val locations: LiveData<List<WapLocationEntity>> = mutableLocations

    /** The location chosen in the sheet (the app's location until another one is chosen). */
    val selectedLocationId: LiveData<Long> = mutableSelectedLocationId

    val showAll24HoursOnly: LiveData<Boolean> = mutableShowAll24HoursOnly

    val uiState: StateFlow<LocationQuickPickerUiState> = mutableUiState.asStateFlow()

    val events: LiveData<LocationQuickPickerEvent> = mutableEvents

    private val mutableSearchResults = MutableLiveData<List<LocationQuickPickerItemState>>(emptyList())

    /** The listed locations whose name, city or state holds the last [search] query. */
    val searchResults: LiveData<List<LocationQuickPickerItemState>> = mutableSearchResults

    /**
     * The trimmed last query, kept so that updateItems can rerun the search against the rebuilt
     * rows.
     */
    private var searchQuery: String = ""

    /** How many locations are chosen in the sheet. */
    val selectedCount: Int get() = uiState.value.locations.count { it.isSelected }

    /** Where the app's location stands in [locations]; -1 before they are loaded. */
    var selectedLocationPosition: Int = -1
        private set

    /**
     * The location the app actually uses, unlike the chosen id, which moves on every tap; rows for
     * any other location need a switch.
     */
    private var appliedLocationId: Long = 0L

    fun loadLocations() {
        viewModelScope.launch {
            try {
                val result = getQuickPickerLocations.asSuspending()
                appliedLocationId = result.selectedLocation.entityId
                // For example, locations with ids 5, 7 and 9 and a selected location of 7 give
                // position 1; an id missing from the list gives -1.
                selectedLocationPosition = result.wapLocations.indexOfFirst { it.entityId == appliedLocationId }
                mutableLocations.value = result.wapLocations
                mutableSelectedLocationId.value = appliedLocationId
                updateItems(appliedLocationId)
            } catch (e: Exception) {
                // A failure leaves the previous list in place and reports it as an Error event.
                Logger.tag("LocationQuickPickerViewModel").error(e, "Loading the quick picker locations failed")
                mutableEvents.value = LocationQuickPickerEvent.Error(e)
            }
        }
    }

    /** Marks [location] as the choice; nothing changes for the app until [applySelection]. */
    fun selectLocation(location: WapLocationEntity, breadcrumbRegion: String) {
        mutableSelectedLocationId.value = location.entityId
        updateItems(location.entityId)
    }

    /** Marks the tapped [item] as the choice (its breadcrumb is logged by the sheet). */
    fun trackAndSelectLocation(item: LocationQuickPickerItemState) {
        mutableSelectedLocationId.value = item.location.entityId
        updateItems(item.location.entityId)
    }

    /** Lists the locations whose name, city or state holds [query]; a blank query lists none. */
    fun search(query: String) {
        searchQuery = query.trim()
        mutableSearchResults.value = if (searchQuery.isEmpty()) {
            emptyList()
        } else {
            // Filters the current rows rather than the raw locations, so results keep their
            // isSelected and requiresSwitch flags; for example " york " becomes "york" and matches
            // a city of New York.
            uiState.value.locations.filter { item ->
                listOf(item.location.locationName, item.location.city, item.location.state)
                    .any { it.contains(searchQuery, ignoreCase = true) }
            }
        }
    }

    /**
     * The switch to the tapped [item], for the switching sheet: collecting it makes the location the
     * app's one, as [applySelection] does, and reports the outcome through [events] as well.
     */
    fun createSwitchingLocationRequest(item: LocationQuickPickerItemState, breadcrumbRegion: String): SwitchingLocationSheetRequest {
        val gymId = item.location.entityId
        val switch = object : SwitchingLocationRequest {
            // The flow is cold, so the switch starts only when the sheet collects it, and each
            // collection calls switchLocation anew.
            override fun invoke(): Flow<SwitchingLocationRequest.Event> = switchLocation(gymId)().onEach { switched ->
                onSwitched(gymId, switched)
            }
        }
        return SwitchingLocationSheetRequest(item.location.locationName, breadcrumbRegion, switch)
    }

    private fun onSwitched(gymId: Long, switched: SwitchingLocationRequest.Event) {
        val event = when (switched) {
            is SwitchingLocationRequest.Event.Failed -> LocationQuickPickerEvent.Error(switched.error)
            SwitchingLocationRequest.Event.ReauthRequested -> LocationQuickPickerEvent.ReauthRequested
            SwitchingLocationRequest.Event.Changed -> LocationQuickPickerEvent.LocationSelected
        }
        // Any outcome but a failure, including a reauthentication request, makes gymId the applied
        // location and moves the position and the chosen id to it; the event is posted after this
        // state, so observers find it already updated.
        if (event !is LocationQuickPickerEvent.Error) {
            appliedLocationId = gymId
            selectedLocationPosition = mutableLocations.value.orEmpty().indexOfFirst { it.entityId == gymId }
            mutableSelectedLocationId.value = gymId
            updateItems(gymId)
        }
        mutableEvents.value = event
    }

    /** Rebuilds the rows with [selectedId] chosen; only the app's location needs no switch. */
    private fun updateItems(selectedId: Long) {
        // For example, with rows 5, 7 and 9, applied 7 and selectedId 9, row 9 is selected, and
        // rows 5 and 9 need a switch while 7 does not.
        val items = mutableLocations.value.orEmpty().map { location ->
            LocationQuickPickerItemState(
                location = location,
                isSelected = location.entityId == selectedId,
                requiresSwitch = location.entityId != appliedLocationId,
            )
        }
        mutableUiState.value = LocationQuickPickerUiState(items, selectedId)
        // Keeps the search results in step with the new flags.
        if (searchQuery.isNotEmpty()) search(searchQuery)
    }

    /**
     * Makes the chosen location the app's location and starts the session there. A choice equal to
     * the app's location changes nothing.
     */
    fun applySelection(breadcrumbRegion: String, context: Context?) {
        val gymId = mutableSelectedLocationId.value ?: return
        // 0 is the chosen id before loading, so nothing is applied then; a choice equal to the
        // applied one needs no switch.
        if (gymId == 0L || gymId == appliedLocationId) return
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it is cancelled when the view model is
            // cleared.
            switchLocation(gymId)().collect { switched -> onSwitched(gymId, switched) }
        }
    }
}

/** What the quick picker shows: the location rows and the one chosen. */
data class LocationQuickPickerUiState(
    val locations: List<LocationQuickPickerItemState> = emptyList(),
    val selectedLocationId: Long = 0L,
)
