package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import storage.GymIdStorage

/**
 * Provides a way to retrieve the current selected gym id and subscribe to updates when the
 * selected gym id changes.
 */
class GetSelectedGymId(
    private val gymIdStorage: GymIdStorage
) : FlowUseCase<Unit, Long?> {

    /**
     * Retrieves the stored selected gym id value.
     */
    fun getSelectedGymId(): Long {
        // Synchronous one-off read; returns a non-null Long, unlike the nullable values carried by
        // the flow.
        return gymIdStorage.getSelectedGymId()
    }

    override fun invoke(param: Unit?): Flow<Long?> {
        // The stored id as a Flow of nullable Long.
        return gymIdStorage.observeSelectedGymId()
    }
}
