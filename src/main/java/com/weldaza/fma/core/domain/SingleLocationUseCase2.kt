/*
 * Reads the selected location and returns it wrapped in a list.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

/** The locations a site without multi-location selection works on: the one selected location. */
class SingleLocationUseCase2(
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<Unit, List<WapLocationEntity>> {
    /**
     * params is ignored, and the result always holds exactly one location.
     */
    override suspend fun invoke(params: Unit?): List<WapLocationEntity> = listOf(getSelectedLocation.asSuspending())
}
