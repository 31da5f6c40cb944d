package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/** The appointment lookup that BookModuleDefinition registers, over the appointment repository. */
class GetAppointment(
    @Suppress("unused") private val appointmentRepository: AppointmentRepository,
)
