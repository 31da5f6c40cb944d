/*
 * Reads and writes the chosen locations through the LocationCache each class is given.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import app.data.repository.LocationCache
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.WapLocationEntity

/** The locations chosen for the multi-location schedule. */
class GetMultiLocationSelections(
    private val locationCache: LocationCache,
) : UseCase2<Unit, List<WapLocationEntity>> {

    /**
     * Returns what the cache holds now.
     */
    override suspend fun invoke(params: Unit?): List<WapLocationEntity> = locationCache.getLocationsSuspend()
}

/** Makes [invoke]'s locations the ones the multi-location schedule shows. */
class UpdateMultiLocationSelections(
    private val locationCache: LocationCache,
) {
    /**
     * Hands the list unchanged to the cache's setLocations and returns whatever that returns.
     */
    operator fun invoke(locations: List<WapLocationEntity>) = locationCache.setLocations(locations)
}
