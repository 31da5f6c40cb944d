/*
 * Backs a location picker: it loads the location list through the navigation use case and, once a
 * gym is chosen, initializes application data for it and publishes the resulting session state.
 */
package com.weldaza.fma.feature.location.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocationsV2 as GetNavigationLocations
import com.weldaza.fma.feature.profile.domain.interactor.ClearLocationData
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import kotlinx.coroutines.launch
import request.WapLocationsRequest
import app.state.SessionState

class LocationPickerViewModel(
    private val clearLocationData: ClearLocationData,
    private val getWapLocations: GetNavigationLocations,
    private val initializeApplicationData: InitializeApplicationData
) : ViewModel() {

    private val mutableState = MutableLiveData<SessionState>()
    val state: LiveData<SessionState> = mutableState

    /* LiveData that listens to the result of the WapLocations API call. */
    val locations: LiveData<Result2<List<WapLocationEntity>>> = liveData {
        // The liveData builder starts this request when the LiveData first gets an active
        // observer, not when the view model is created.
        emit(
            SuspendComposeResult {
                getWapLocations(WapLocationsRequest())
            }
        )
    }

    var selectedGymId: Long? = null

    fun selectGymId(gymId: Long) {
        viewModelScope.launch {
            // viewModelScope dispatches on the main thread, so value can be set directly; if
            // several selections overlap, whichever initialization finishes last sets the state.
            mutableState.value = initializeApplicationData(InitializeApplicationData.Params.Request(gymId))
        }
    }

}
