package com.weldaza.fma.core.domain

import app.data.repository.LocationCache

/**
 * The locations a site with multi-location selection works on: those picked in the location cache
 * (the selected location when none are picked).
 */
class MultiLocationUseCase2(
    private val locationCache: LocationCache,
) : UseCase2<Unit, List<WapLocationEntity>> {
    /**
     * Ignores params and reads the cache once per call, suspending until it answers; it does not
     * track later changes.
     */
    override suspend fun invoke(params: Unit?): List<WapLocationEntity> = locationCache.getLocationsSuspend()
}
