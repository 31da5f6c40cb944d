package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.core.domain.BookingState
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/**
 * One booked appointment of the client at a site: [BookingState.Selected] with it, [BookingState.None]
 * when the server has none under that visit, [BookingState.Error] otherwise.
 */
class GetAppointment(
    private val appointmentRepository: AppointmentRepository,
) : UseCase2<GetAppointment.Request, BookingState> {

    data class Request(val siteId: String, val visitId: String, val userId: String)

    override suspend fun invoke(params: Request?): BookingState {
        params ?: throw IllegalArgumentException()
        return appointmentRepository.getBookingState(params.siteId, params.visitId, params.userId)
    }
}
