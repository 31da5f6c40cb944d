/*
 * Cancels an appointment through the appointment service and reports whether the call succeeded.
 * It runs as a one-value cold flow that does its work only when collected.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import appointmentservices.AppointmentConnectService
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.book.data.ClassBookingSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import request.CancelAppointmentParam

/**
 * Cancels the signed-in client's booked appointment; without a site the session's site is meant.
 * Emits whether the server took the cancellation.
 */
class CancelAppointmentFlow(
    private val service: AppointmentConnectService,
    private val session: ClassBookingSession,
) : FlowUseCase<CancelAppointmentParam, Boolean> {

    override fun invoke(params: CancelAppointmentParam?): Flow<Boolean> = flow {
        // A null param fails the flow with IllegalArgumentException when the flow is collected,
        // not when invoke is called.
        params ?: throw IllegalArgumentException()
        val siteId = params.siteId ?: session.siteId()
        val reply = service.cancelAppointment(siteId, params.appointmentId.toString(), session.userId())
        // Only the reply's success flag is emitted, so a refusal emits false rather than throwing.
        emit(reply.isSuccessful)
    }
}
