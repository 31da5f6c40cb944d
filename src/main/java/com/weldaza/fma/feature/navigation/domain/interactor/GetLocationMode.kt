/*
 * Picks a LocationMode by first counting locations and then checking the multi-location flag;
 * params are ignored.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import request.WapLocationsRequest

/**
 * How the app lets the user choose among the owner's locations: not at all with a single location,
 * otherwise with the quick picker, or with multi-location selection where that is enabled.
 */
class GetLocationMode(
    private val getWapLocations: GetWapLocationsV2,
) : UseCase2<Unit, GetLocationMode.LocationMode> {

    enum class LocationMode {
        SINGLE_LOCATION,
        QUICK_PICKER,
        MULTI_LOCATION;

        /** True when there is a choice of location to offer. */
        fun isAnyMode(): Boolean = this != SINGLE_LOCATION
    }

    override suspend fun invoke(params: Unit?): LocationMode = when {
        // Asking for two is enough to tell one location from several: 0 or 1 results give
        // SINGLE_LOCATION.
        getWapLocations(WapLocationsRequest(count = 2)).size < 2 -> LocationMode.SINGLE_LOCATION
        // Checked only when two or more locations exist.
        GetMultiLocationSelectionEnabled() -> LocationMode.MULTI_LOCATION
        else -> LocationMode.QUICK_PICKER
    }
}
