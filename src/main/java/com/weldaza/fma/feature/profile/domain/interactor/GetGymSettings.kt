/*
 * Exposes the selected gym's settings in two forms: a flow that skips null gym info, and a
 * one-shot suspend read.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.GymSettingsResult
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedGymInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class GetGymSettings(
    private val getSelectedGymInfo: GetSelectedGymInfo
) : FlowUseCase<Unit, GymSettingsResult> {

    override operator fun invoke(param: Unit?): Flow<GymSettingsResult> =
        getSelectedGymInfo().filterNotNull().map { it.settings }

    suspend fun asSuspending(): GymSettingsResult =
        checkNotNull(getSelectedGymInfo.fetchSelectedGymInfo()) { "No gym is selected" }.settings
}
