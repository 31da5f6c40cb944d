/*
 * Deletes every cached pass from PassesDao on the io dispatcher and ignores its Unit parameter.
 * The caller stays suspended until the delete returns.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.cache.PassesDao
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.functional.DispatcherProvider
import kotlinx.coroutines.withContext

internal class PurgePasses(
    private val cachedPassesRepository: PassesDao,
    private val dispatchers: DispatcherProvider,
) : UseCase2<Unit, Unit> {

    override suspend fun invoke(param: Unit?) {
        withContext(dispatchers.io) {
            cachedPassesRepository.deleteAll()
        }
    }
}
