/*
 * Returns the permission repository's hasPermission answer unchanged. The Unit parameter is
 * ignored, and the repository call is the only work done.
 */
package com.weldaza.fma.feature.book.domain.interactor

import app.data.repository.PermissionRepository
import com.weldaza.fma.core.domain.UseCase2

class LocationEnabledCheck(
    private val coreLocationRepository: PermissionRepository,
) : UseCase2<Unit, Boolean> {
    override suspend fun invoke(param: Unit?): Boolean {
        return coreLocationRepository.hasPermission()
    }
}
