package com.weldaza.fma.feature.book.domain.interactor

import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/** The appointment cancellation that BookModuleDefinition registers, over the appointment repository. */
class CancelAppointment(
    @Suppress("unused") private val appointmentRepository: AppointmentRepository,
)
