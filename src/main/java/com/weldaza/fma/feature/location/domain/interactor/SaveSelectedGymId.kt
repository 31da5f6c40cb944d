package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import storage.GymIdStorage

/**
 * Provides a way to save the current selected gym id.
 */
class SaveSelectedGymId(
    private val gymIdStorage: GymIdStorage
) : UseCase<Long?, Unit> {

    fun saveGymId(gymId: Long?) {
        // A null id is stored as -1.
        gymIdStorage.setSelectedGymId(gymId ?: -1)
    }

    override fun invoke(param: Long?) {
        // Delegates so both entry points share the null-to-minus-one mapping.
        saveGymId(param)
    }
}
