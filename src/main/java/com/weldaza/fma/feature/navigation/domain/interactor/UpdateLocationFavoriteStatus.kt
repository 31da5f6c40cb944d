/*
 * Turns a favorite-status request into one call on the favorite location id storage, picked by the
 * request's isFavorite flag.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.data.FavoriteLocationIdStorage
import request.FavoriteStatusRequest

/** Stores whether a location is one of the user's favorites. */
class UpdateLocationFavoriteStatus(
    private val favoriteLocationIds: FavoriteLocationIdStorage,
) : UseCase2<FavoriteStatusRequest, Unit> {

    override suspend fun invoke(params: FavoriteStatusRequest?) {
        // A null request is ignored: nothing is stored and no error is raised.
        val request = params ?: return
        if (request.isFavorite) {
            favoriteLocationIds.addFavorite(request.locationId)
        } else {
            favoriteLocationIds.deleteCalendarEvent(request.locationId)
        }
    }
}
