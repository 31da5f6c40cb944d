package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import java.util.Date

/**
 * Books an appointment for the chosen user (the client or one of their related users) through the
 * appointment repository.
 */
class BookAppointment(
    private val appointmentRepository: AppointmentRepository,
) : UseCase2<BookAppointment.Request, BookingResult> {

    data class Request(
        val sessionTypeId: String,
        val staffId: String,
        val startTime: Date,
        val endTime: Date,
        val notes: String,
        val userId: String,
        val locationId: String,
        val siteId: String,
    )

    override suspend fun invoke(params: Request?): BookingResult {
        params ?: throw IllegalArgumentException()
        return appointmentRepository.bookAppointment(
            sessionTypeId = params.sessionTypeId,
            staffId = params.staffId,
            startTime = params.startTime,
            endTime = params.endTime,
            notes = params.notes,
            userId = params.userId,
            locationId = params.locationId,
            siteId = params.siteId,
        )
    }
}
