package com.weldaza.fma.feature.book.domain.interactor

import request.VisitCancelRequest
import app.data.repository.VisitRepository
import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import presentation.mapping.toCancellationState

/**
 * Use case for retrieving the different messages and booking state on visit cancellation
 */
class GetVisitCancellationState(
    private val visitsRepository: VisitRepository,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId
) : UseCase2<VisitCancelRequest, VisitCancellationState> {

    /**
     * Retrieves the messages and booking states on attempted visit cancellation
     */
    override suspend operator fun invoke(param: VisitCancelRequest?): VisitCancellationState {
        // A null request is rejected before any identity or location lookup.
        param ?: throw IllegalArgumentException()
        // Without a selected identity user nothing can be cancelled, so the call fails before
        // reaching the repository.
        val identityUserId = getSelectedIdentityUserId()
            ?: throw DataNotFoundException("Cannot get cancellation state because no identity user id was found")
        val subScriberId = getSelectedLocationSubscriberId.asSuspending()
        // This call performs the cancellation itself, not just a state lookup.
        val visitCancelModel = visitsRepository.cancelUserVisit(identityUserId, subScriberId, param.visitId)
        // A model the mapper cannot match maps to UNKNOWN.
        return visitCancelModel.toCancellationState()
    }
}
