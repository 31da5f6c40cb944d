/*
 * Reports how one appointment booking ended, so a when over the result can cover every case.
 * Success and Error are plain classes that compare by identity, and both of their fields may be
 * null.
 */
package com.weldaza.fma.core.domain

import com.weldaza.fma.model.Appointment

/**
 * Outcome of booking an appointment: booked (or requested), refused for want of a pricing
 * option, refused because the slot is taken, or another error with the server's message.
 */
sealed class BookingResult {
    class Success(val bookedAppointment: Appointment?) : BookingResult()
    object NoPricingOption : BookingResult()
    object SlotUnavailable : BookingResult()
    class Error(val message: String? = null) : BookingResult()
}
