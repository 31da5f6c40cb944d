/*
 * Derives a visit's paid-plan flag from its booking details.
 */
package domain.extensions

import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.WaitlistStatus

/**
 * True only for class bookings on a waitlist; other detail types throw.
 */
fun VisitEntity.isPaidPlan(): Boolean =
    when (val bookingDetails = details) {
        is Booking.ClassBooking ->
            bookingDetails.classDetails.waitlisting is WaitlistStatus.Waitlist
        else -> throw IllegalStateException()
    }
