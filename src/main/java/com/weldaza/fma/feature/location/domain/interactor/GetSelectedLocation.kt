/*
 * Resolves the owner's currently selected gym location, either as a single read or as a Flow that
 * updates. Both paths match the selected gym id against the owner's location list by entityId.
 * When nothing matches, they fall back to the list's last entry.
 */
package com.weldaza.fma.feature.location.domain.interactor

import app.data.repository.GymRepository2
import app.params.FindWapLocationsParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.WapLocationEntity
import usecase.GetOwnerId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetSelectedLocation constructor(
    private val getOwnerId: GetOwnerId,
    private val locationRepository: GymRepository2,
    private val getSelectedGymId: GetSelectedGymId
) : FlowUseCase<Unit, WapLocationEntity> {

    suspend fun asSuspending(): WapLocationEntity {
        val selectedGymId = getSelectedGymId.getSelectedGymId()
        val owner = getOwnerId()
        val locationList = locationRepository.getLocationListSuspend(
            params = FindWapLocationsParam(ownerId = owner.toInt())
        )

        // For example, ids [3, 7, 9] with selected id 5 yield the entry with id 9.
        return locationList.firstOrNull {
            it.entityId == selectedGymId
        } ?: locationList.last()
    }

    /** The selected location, read once; the same as [asSuspending]. */
    suspend fun findSelectedLocation(): WapLocationEntity = asSuspending()

    override fun invoke(param: Unit?): Flow<WapLocationEntity> {
        val selectedGymIdFlow = getSelectedGymId()
        // The owner id is read once, when invoke runs, so later owner changes do not reach this
        // flow.
        val locationListFlow = locationRepository.getLocationList(
            params = FindWapLocationsParam(ownerId = getOwnerId().toInt())
        )

        // combine emits only after both flows have emitted, then again on each new value from
        // either one.
        return selectedGymIdFlow.combine(locationListFlow) { selectedGymId, gymLocationList ->
            gymLocationList.find { it.entityId == selectedGymId } ?: gymLocationList.last()
        }
    }
}
