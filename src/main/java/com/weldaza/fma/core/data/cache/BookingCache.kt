package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.domain.BookingState
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

/**
 * Booked appointments by visit, kept once loaded: only a found appointment is kept, so a missing
 * one or an error is asked for again. [remove] drops a visit (after it is cancelled or changed).
 */
class BookingCache(
    private val appointmentRepository: AppointmentRepository,
) {
    private val bookings = mutableMapOf<String, BookingState.Selected>()

    suspend fun bookingState(siteId: String, visitId: String, userId: String): BookingState {
        synchronized(bookings) { bookings["$siteId/$visitId"] }?.let { return it }
        val state = appointmentRepository.getBookingState(siteId, visitId, userId)
        if (state is BookingState.Selected) synchronized(bookings) { bookings["$siteId/$visitId"] = state }
        return state
    }

    fun remove(siteId: String, visitId: String) {
        synchronized(bookings) { bookings.remove("$siteId/$visitId") }
    }
}
