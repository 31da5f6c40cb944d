package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/** The appointment booking for a chosen user that BookModuleDefinition registers, over the appointment repository. */
class BookAppointment(
    @Suppress("unused") private val appointmentRepository: AppointmentRepository,
)
