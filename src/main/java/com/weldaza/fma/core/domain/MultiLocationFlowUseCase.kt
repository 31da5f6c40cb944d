package com.weldaza.fma.core.domain

import app.data.repository.LocationCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** [MultiLocationUseCase2] as a stream: the picked locations, again whenever they change. */
class MultiLocationFlowUseCase(
    private val locationCache: LocationCache,
) : FlowUseCase<Unit, List<WapLocationEntity>> {
    /**
     * Ignores params. filterNotNull drops null emissions, so collectors see only lists and get
     * nothing while the cache holds null.
     */
    override fun invoke(params: Unit?): Flow<List<WapLocationEntity>> = locationCache.getLocationsFlow().filterNotNull()
}
