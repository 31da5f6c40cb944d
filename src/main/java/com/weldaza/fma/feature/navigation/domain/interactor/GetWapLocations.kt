/*
 * Turns a WapLocationRequest into a FindWapLocationsParam for the current owner and asks the
 * repository for either a Flow or one suspending result.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import app.data.repository.GymRepository2
import app.params.FindWapLocationsParam
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.WapLocationEntity
import kotlinx.coroutines.flow.Flow
import request.WapLocationRequest
import usecase.GetOwnerId

/**
 * The owner's locations as the request asks for them, as a stream or once.
 */
class GetWapLocations(
    private val getOwnerId: GetOwnerId,
    private val locationRepository: GymRepository2,
) : FlowUseCase<WapLocationRequest, List<WapLocationEntity>> {

    /**
     * Each call builds its param, reading the owner id at that moment.
     */
    override fun invoke(params: WapLocationRequest?): Flow<List<WapLocationEntity>> =
        locationRepository.getLocationList(findParam(params))

    /**
     * Uses the same param as invoke, so the one-shot call and the stream ask for the same
     * locations.
     */
    suspend fun asSuspending(params: WapLocationRequest?): List<WapLocationEntity> =
        locationRepository.getLocationListSuspend(findParam(params))

    /** No request asks for every location in the repository's own order. */
    private fun findParam(params: WapLocationRequest?) = FindWapLocationsParam(
        ownerId = getOwnerId().toInt(),
        count = params?.locationCount ?: Int.MAX_VALUE,
        sortOrder = params?.sortOrder?.toList().orEmpty(),
    )
}
