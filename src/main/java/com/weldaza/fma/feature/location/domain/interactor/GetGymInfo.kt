package com.weldaza.fma.feature.location.domain.interactor

import app.data.repository.DataSource2
import app.data.repository.GymRepository2
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

class GetGymInfo constructor(private val repository: GymRepository2) :
    FlowUseCase<Flow<Long>?, WapLocationInfoEntity?> {

    /**
     * forceRefresh true reads from DataSource2.LocalSource; false passes the default cache policy. Int
     * conversion drops high bits of ids above Int range.
     */
    suspend fun fetchGymInfo(
        param: Long, forceRefresh: Boolean = false
    ) = repository.getLocationSuspend(
        gymId = param.toInt(),
        source = if (forceRefresh) DataSource2.LocalSource else DataSource2.CachePolicy()
    )

    override fun invoke(param: Flow<Long>?): Flow<WapLocationInfoEntity?> {
        // flatMapLatest cancels the previous location flow whenever a new id arrives; a null param
        // throws at call time.
        return param?.flatMapLatest { locationId ->
            return@flatMapLatest repository.getLocation(locationId.toInt())
        } ?: error("param cannot be null")
    }
}
