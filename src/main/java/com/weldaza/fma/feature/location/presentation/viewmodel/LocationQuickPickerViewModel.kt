package com.weldaza.fma.feature.location.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.navigation.domain.interactor.GetQuickPickerLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SwitchingLocationRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import locationpicker.LocationQuickPickerEvent
import logging.Logger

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
    private val mutableUiState = MutableStateFlow(LocationQuickPickerUiState())
    private val mutableEvents = SingleLiveEvent<LocationQuickPickerEvent>()

    /** The selected location first, then the others in the quick picker's order. */
    val locations: LiveData<List<WapLocationEntity>> = mutableLocations

    /** The location chosen in the sheet (the app's location until another one is chosen). */
    val selectedLocationId: LiveData<Long> = mutableSelectedLocationId

    val showAll24HoursOnly: LiveData<Boolean> = mutableShowAll24HoursOnly

    val uiState: StateFlow<LocationQuickPickerUiState> = mutableUiState.asStateFlow()

    val events: LiveData<LocationQuickPickerEvent> = mutableEvents

    /** Where the app's location stands in [locations]; -1 before they are loaded. */
    var selectedLocationPosition: Int = -1
        private set

    private var appliedLocationId: Long = 0L

    fun loadLocations() {
        viewModelScope.launch {
            try {
                val result = getQuickPickerLocations.asSuspending()
                appliedLocationId = result.selectedLocation.entityId
                selectedLocationPosition = result.wapLocations.indexOfFirst { it.entityId == appliedLocationId }
                mutableLocations.value = result.wapLocations
                mutableSelectedLocationId.value = appliedLocationId
                mutableUiState.value = LocationQuickPickerUiState(result.wapLocations, appliedLocationId)
            } catch (e: Exception) {
                Logger.tag("LocationQuickPickerViewModel").error(e, "Loading the quick picker locations failed")
                mutableEvents.value = LocationQuickPickerEvent.Error(e)
            }
        }
    }

    /** Marks [location] as the choice; nothing changes for the app until [applySelection]. */
    fun selectLocation(location: WapLocationEntity, breadcrumbRegion: String) {
        mutableSelectedLocationId.value = location.entityId
        mutableUiState.value = mutableUiState.value.copy(selectedLocationId = location.entityId)
    }

    /**
     * Makes the chosen location the app's location and starts the session there. A choice equal to
     * the app's location changes nothing.
     */
    fun applySelection(breadcrumbRegion: String, context: Context?) {
        val gymId = mutableSelectedLocationId.value ?: return
        if (gymId == 0L || gymId == appliedLocationId) return
        viewModelScope.launch {
            switchLocation(gymId)().collect { switched ->
                val event = when (switched) {
                    is SwitchingLocationRequest.Event.Failed -> LocationQuickPickerEvent.Error(switched.error)
                    SwitchingLocationRequest.Event.ReauthRequested -> LocationQuickPickerEvent.ReauthRequested
                    SwitchingLocationRequest.Event.Changed -> LocationQuickPickerEvent.LocationSelected
                }
                if (event !is LocationQuickPickerEvent.Error) {
                    appliedLocationId = gymId
                    selectedLocationPosition = mutableLocations.value.orEmpty().indexOfFirst { it.entityId == gymId }
                }
                mutableEvents.value = event
            }
        }
    }
}

/** What the multi-location quick picker shows: the locations and the one chosen. */
data class LocationQuickPickerUiState(
    val locations: List<WapLocationEntity> = emptyList(),
    val selectedLocationId: Long = 0L,
)
