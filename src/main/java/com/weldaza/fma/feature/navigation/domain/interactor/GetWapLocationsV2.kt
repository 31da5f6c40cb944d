/*
 * Loads the owner's locations from the gym repository and marks each one as a favorite when its
 * entityId appears among the ids from the calendar sync repository. A request is required, and its
 * optional count and its sort order shape the FindWapLocationsParam sent to the repository.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.WapLocationEntity
import app.params.FindWapLocationsParam
import app.data.repository.CalendarSyncRepository
import app.data.repository.GymRepository2
import usecase.GetOwnerId
import request.WapLocationsRequest

class GetWapLocationsV2(
    private val getOwnerId: GetOwnerId,
    private val locationRepository: GymRepository2,
    private val favoriteLocationIdRepository: CalendarSyncRepository
) : UseCase2<WapLocationsRequest, List<WapLocationEntity>> {

    override suspend fun invoke(param: WapLocationsRequest?): List<WapLocationEntity> {
        // A null request is rejected with IllegalArgumentException before either repository is
        // called.
        if (param == null) {
            throw IllegalArgumentException("Missing params")
        }
        // When no count is given, count is Int.MAX_VALUE, so every location comes back in one
        // page.
        val findParam = FindWapLocationsParam(
            ownerId = getOwnerId().toInt(),
            count = param.count() ?: Int.MAX_VALUE,
            sortOrder = param.sortOrder()
        )
        // Favorite ids are fetched before the location list and then tested with in for each
        // location.
        val favoritesCalendarIds = favoriteLocationIdRepository.getCalendarEventIds()
        val locations = locationRepository.getLocationListSuspend(findParam)

        // copy returns new entities that differ only in isFavorite. For example, with favorite ids
        // [3] and locations 3 and 5, only location 3 comes back with isFavorite true.
        return locations.map { location ->
            location.copy(isFavorite = location.entityId in favoritesCalendarIds)
        }
    }
}
