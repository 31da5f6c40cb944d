package com.weldaza.fma.core.data.cache

import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/** The bookings cache that BookModuleDefinition registers, over the appointment repository. */
class BookingCache(
    @Suppress("unused") private val appointmentRepository: AppointmentRepository,
)
