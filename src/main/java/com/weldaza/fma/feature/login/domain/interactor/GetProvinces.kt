/*
 * A use case that hands the request straight to the repository's suspending province lookup. A
 * null request returns an empty list without calling the repository.
 */
package com.weldaza.fma.feature.login.domain.interactor

import app.data.repository.LocationRepository
import app.params.WorldRegionRequest
import com.weldaza.fma.core.domain.Province2
import com.weldaza.fma.core.domain.UseCase2

/** The provinces (states) of the request's country; a null request gives none. */
class GetProvinces(
    private val locationRepository: LocationRepository,
) : UseCase2<WorldRegionRequest, List<Province2>> {
    override suspend fun invoke(params: WorldRegionRequest?): List<Province2> =
        params?.let { locationRepository.getProvincesSuspend(it) } ?: emptyList()
}
