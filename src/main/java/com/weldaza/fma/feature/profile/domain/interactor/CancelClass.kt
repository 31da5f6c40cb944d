package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.book.data.ClassScheduleService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import request.CancelClassParam

/**
 * Cancels the signed-in client's class visit at a site: a waitlist place is left, a held spot is
 * given up. Emits whether the server took the cancellation.
 */
class CancelClass(
    private val service: ClassScheduleService,
    private val session: ClassBookingSession,
) : FlowUseCase<CancelClassParam, Boolean> {

    override fun invoke(params: CancelClassParam?): Flow<Boolean> = flow {
        params ?: throw IllegalArgumentException()
        val userId = session.userId()
        val reply = if (params.isWaitlist) {
            service.leaveVisitWaitlist(params.siteId, userId, params.visitId.toString())
        } else {
            service.removeFromClass(params.siteId, userId, params.visitId)
        }
        emit(reply.isSuccessful)
    }
}
