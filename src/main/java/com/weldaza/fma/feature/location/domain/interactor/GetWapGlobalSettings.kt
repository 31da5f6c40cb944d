/*
 * Loads the global settings for the current owner id from the repository, either as an observable
 * flow or as a single suspend fetch.
 */
package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.GlobalSettings
import com.weldaza.fma.core.domain.UseCase
import kotlinx.coroutines.flow.Flow
import app.data.repository.GymRepository2
import usecase.GetOwnerId

class GetWapGlobalSettings(
    private val locationRepository: GymRepository2,
    private val getOwnerId: GetOwnerId,
) : UseCase<Unit, Flow<GlobalSettings?>> {

    override fun invoke(param: Unit?): Flow<GlobalSettings?> {
        // The owner id is read once, when this is called, so the returned flow stays tied to that
        // owner.
        return locationRepository.getGlobalSettings(getOwnerId().toInt())
    }

    suspend fun fetchWapLocations(): GlobalSettings? {
        return locationRepository.getGlobalSettingsSuspend(getOwnerId().toInt())
    }
}
