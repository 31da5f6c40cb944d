package com.weldaza.fma.feature.book.classes.domain.interactor.param

import app.data.repository.LocationCache
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import location.isSameLocation

/**
 * Caches the list of locations and falls back to the currently selected location
 * whenever no locations are set or the selected one is not in the list.
 */
internal class MultiLocationCache(
    private val selectedLocationUseCase: GetSelectedLocation
) : LocationCache {

    private var locations: List<WapLocationEntity> = emptyList()
    private val _locationsState = MutableStateFlow(locations)

    /**
     * Keeps the plain field and the state flow holding the same list.
     */
    private fun updateLocations(value: List<WapLocationEntity>) {
        locations = value
        _locationsState.value = value
    }

    private var selectedLocation: WapLocationEntity? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    private fun publishSelectedLocation() {
        // picking selected location as default
        selectedLocation?.let {
            updateLocations(listOf(it))
        }
    }

    override suspend fun getLocationsSuspend(): List<WapLocationEntity> {
        selectedLocation = selectedLocationUseCase().firstOrNull()
        // isSameLocation is given a possibly null selectedLocation. If no match is found, the list
        // is replaced by the selected location. When nothing is selected, the list stays
        // unchanged.
        if (locations.find { isSameLocation(it, selectedLocation) } == null) {
            publishSelectedLocation()
        }
        return locations
    }

    override fun setLocations(locations: List<WapLocationEntity>?) {
        // An empty or missing list is never stored. It is replaced by the last selected location, or
        // ignored if none has been fetched yet.
        if (locations.isNullOrEmpty()) {
            publishSelectedLocation()
        } else {
            updateLocations(locations)
        }
    }

    override fun getLocationsFlow(): Flow<List<WapLocationEntity>?> {
        // Each call starts a new refresh on the main thread. The flow is returned at once, so a
        // collector first sees the cached list and later the one getLocationsSuspend publishes.
        scope.launch {
            getLocationsSuspend()
        }
        return _locationsState
    }

    override fun clear() {
        publishSelectedLocation()
    }
}
