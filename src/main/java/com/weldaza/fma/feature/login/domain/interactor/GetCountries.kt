/*
 * A use case that ignores its parameter and asks the location repository for every country,
 * passing a default-constructed FindCountriesParam.
 */
package com.weldaza.fma.feature.login.domain.interactor

import app.data.repository.LocationRepository
import app.params.FindCountriesParam
import com.weldaza.fma.core.domain.Country2
import com.weldaza.fma.core.domain.UseCase2

/** Every country a profile's address may be in. */
class GetCountries(
    private val locationRepository: LocationRepository,
) : UseCase2<Unit, List<Country2>> {
    override suspend fun invoke(params: Unit?): List<Country2> =
        locationRepository.getCountriesSuspend(FindCountriesParam())
}
