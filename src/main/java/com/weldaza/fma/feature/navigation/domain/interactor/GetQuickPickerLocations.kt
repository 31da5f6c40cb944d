/*
 * Builds the quick-picker list. All locations are fetched, marked favorite when their entityId is
 * among the repository's calendar event ids, reordered around the selected location and cut to
 * MAX_LOCATION_COUNT. asSuspending does this once and keeps the selected entry in the list. invoke
 * repeats it for each upstream emission, drops the selected entry from the list and returns it
 * separately. When GetMultiLocationSelectionEnabled() yields true, the reference point is the
 * device's last known position, or the selected location's coordinates if none is available.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import android.content.Context
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.core.domain.WapLocationSortOrderEntity
import com.weldaza.fma.feature.authentication.domain.interactor.GetMultiLocationSelectionEnabled
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.feature.location.util.centralAngle
import com.weldaza.fma.feature.location.util.distanceKm
import com.weldaza.fma.feature.location.util.getLastKnownLatLng
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import quickpicker.QuickPickerResult
import app.data.repository.CalendarSyncRepository
import request.WapLocationRequest

class GetQuickPickerLocations(
    private val getSelectedLocation: GetSelectedLocation,
    private val getWapLocations: GetWapLocations,
    private val favoriteLocationIdRepository: CalendarSyncRepository,
    private val context: Context
) : FlowUseCase<Unit, QuickPickerResult> {
    /**
     * One-shot variant of [invoke]: the selected location stays in the list and is sorted first.
     */
    suspend fun asSuspending(): QuickPickerResult {
        // Int.MAX_VALUE requests every location, so the cap is applied locally to the reordered
        // list rather than to the fetched one.
        val allLocationsSortFilter = WapLocationRequest(
            locationCount = Int.MAX_VALUE,
            sortOrder = mapOf(
                WapLocationSortOrderEntity.NAME to true,
                WapLocationSortOrderEntity.STATE to true,
                WapLocationSortOrderEntity.COUNTRY to true
            )
        )
        val allLocations = getWapLocations.asSuspending(allLocationsSortFilter)
        val selected = getSelectedLocation.findSelectedLocation()
        val ids = favoriteLocationIdRepository.getCalendarEventIds()

        // Boolean keys sort false before true, so the selected location comes first, then
        // favorites, then the rest by central angle from the reference point. For example, a
        // non-favorite selected entry still precedes a favorite one. At most 30 entries are kept,
        // and the selected one counts toward that limit when it is present in allLocations.
        val sortedLessFortySelected = if (GetMultiLocationSelectionEnabled()) {
            val currentLatLng = getLastKnownLatLng(context)
                ?: LatLng(selected.latitude, selected.longitude)
            // distance is stored on each copy, while the ordering below uses centralAngle.
            val sorted = allLocations.map { loc ->
                loc.copy(
                    isFavorite = ids.contains(loc.entityId),
                    distance = distanceKm(
                        currentLatLng.latitude, currentLatLng.longitude,
                        loc.latitude, loc.longitude
                    )
                )
            }.sortedWith(
                compareBy<WapLocationEntity> { !it.entityId.equals(selected.entityId) }
                    .thenBy { !it.isFavorite }
                    .thenBy {
                        (it.latitude to it.longitude).centralAngle(
                            currentLatLng.latitude, currentLatLng.longitude
                        )
                    }
            )
            sorted
        } else {
            // Without multi-selection, the reference point is the selected location itself and
            // distance is left as copied.
            allLocations.map { it.copy(isFavorite = ids.contains(it.entityId)) }
                .sortedWith(
                    compareBy<WapLocationEntity> { !it.entityId.equals(selected.entityId) }
                        .thenBy { !it.isFavorite }
                        .thenBy {
                            (it.latitude to it.longitude).centralAngle(
                                selected.latitude, selected.longitude
                            )
                        }
                )
        }.take(MAX_LOCATION_COUNT)
        return QuickPickerResult(selected, sortedLessFortySelected)
    }

    override fun invoke(param: Unit?): Flow<QuickPickerResult> {
        val allLocationsSortFilter = WapLocationRequest(
            locationCount = Int.MAX_VALUE,
            sortOrder = mapOf(
                WapLocationSortOrderEntity.NAME to true, WapLocationSortOrderEntity.STATE to true,
                WapLocationSortOrderEntity.COUNTRY to true
            )
        )
        // Selection and favorite ids are re-read inside map, so each emitted result reflects their
        // state at that emission.
        return getWapLocations(allLocationsSortFilter).map { allLocations ->
            val selected = getSelectedLocation.findSelectedLocation()
            val ids = favoriteLocationIdRepository.getCalendarEventIds()
            // The selected entry is removed here and returned on its own, so up to 30 other
            // locations can follow it.
            val allWithoutSelect =
                allLocations.filter { !it.entityId.equals(selected.entityId) }
            val sortedLessFortySelected = if (GetMultiLocationSelectionEnabled()) {
                val currentLatLng = getLastKnownLatLng(context)
                    ?: LatLng(selected.latitude, selected.longitude)
                // Ordering puts favorites first, then ascending distanceKm from the reference
                // point.
                allWithoutSelect.map {
                    it.copy(
                        isFavorite = ids.contains(it.entityId),
                        distance = distanceKm(
                            currentLatLng.latitude,
                            currentLatLng.longitude,
                            it.latitude,
                            it.longitude
                        )
                    )
                }
                    .sortedWith(
                        compareBy<WapLocationEntity> { !it.isFavorite }.thenBy { it.distance },
                    )
            } else {
                // Ordering puts favorites first, then locations whose state equals the selected
                // one's. sortedWith is stable, so within each group the order delivered by
                // getWapLocations is kept.
                allWithoutSelect
                    .map { it.copy(isFavorite = ids.contains(it.entityId)) }
                    .sortedWith(
                        compareBy<WapLocationEntity> { !it.isFavorite }.thenBy { it.state != selected.state },
                    )
            }
                .take(MAX_LOCATION_COUNT)
            // The selected location gets its favorite flag from the same ids as the list entries.
            QuickPickerResult(selected.copy(isFavorite = ids.contains(selected.entityId)), sortedLessFortySelected)
        }
    }

    companion object {
        private const val MAX_LOCATION_COUNT = 30
    }
}
