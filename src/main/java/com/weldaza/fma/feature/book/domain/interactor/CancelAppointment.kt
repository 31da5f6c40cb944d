package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/**
 * Cancels the client's booked appointment (a visit) at a site through the appointment repository;
 * true when the server took the cancellation.
 */
class CancelAppointment(
    private val appointmentRepository: AppointmentRepository,
) : UseCase2<CancelAppointment.Request, Boolean> {

    data class Request(val siteId: String, val visitId: String, val userId: String)

    override suspend fun invoke(params: Request?): Boolean {
        params ?: throw IllegalArgumentException()
        return appointmentRepository.canCancelBooking(params.siteId, params.visitId, params.userId)
    }
}
