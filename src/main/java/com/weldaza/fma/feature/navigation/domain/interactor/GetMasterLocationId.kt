/*
 * Looks up a location's entityId among the owner's locations.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import query.LocationQuery
import request.WapLocationsRequest

/**
 * The platform-wide id of a site's location: the id of the owner's location with that site and
 * location id, or 0 when the owner lists no such location.
 */
class GetMasterLocationId(
    private val getWapLocations: GetWapLocationsV2,
) : UseCase2<LocationQuery, Long> {

    override suspend fun invoke(params: LocationQuery?): Long {
        // A null query gives 0 without any lookup.
        val query = params ?: return 0L
        // Fetches the full list and matches both ids widened to Long; for example, site 5 with
        // location 1 matches only an entity with siteId 5 and locationId 1.
        return getWapLocations(WapLocationsRequest())
            .firstOrNull { it.siteId == query.siteId.toLong() && it.locationId == query.locationId.toLong() }
            ?.entityId
            ?: 0L
    }
}
