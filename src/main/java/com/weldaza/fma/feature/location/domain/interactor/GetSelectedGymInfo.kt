/*
 * Combines the stored selected gym id with the gym info lookup, either as a one-shot suspend fetch
 * or as a flow that follows changes to the id.
 */
package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class GetSelectedGymInfo(
    private val getSelectedGymId: GetSelectedGymId,
    private val getGymInfo: GetGymInfo
) : FlowUseCase<Unit, WapLocationInfoEntity?> {

    suspend fun fetchSelectedGymInfo(): WapLocationInfoEntity? {
        // Reads the stored id once, so a selection change made later is not reflected in this
        // result.
        return getGymInfo.fetchGymInfo(getSelectedGymId.getSelectedGymId())
    }

    override fun invoke(param: Unit?): Flow<WapLocationInfoEntity?> {
        return getGymInfo(getSelectedGymId().filterNotNull())
    }
}
