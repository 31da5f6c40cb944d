/*
 * Builds cancellation parameters from a visit, with the site id of the visit's location always
 * sent as text. Class cancellation requires a class booking and throws IllegalStateException for
 * any other booking.
 */
package app.mapper2

import com.weldaza.fma.core.domain.Booking
import com.weldaza.fma.core.domain.VisitEntity
import com.weldaza.fma.core.domain.WaitlistStatus
import request.CancelAppointmentParam
import request.CancelClassParam

/**
 * The appointment is named by the visit's siteVisitId, at the site of the visit's location (as
 * text).
 */
fun VisitEntity.toErrorReport(): CancelAppointmentParam {
    return CancelAppointmentParam(
        appointmentId = siteVisitId,
        siteId = location.siteId.toString()
    )
}

fun VisitEntity.toFailedReport(): CancelClassParam {
    val booking = details as? Booking.ClassBooking ?: throw IllegalStateException()
    // With no waitlist, the visit's own id is cancelled. Otherwise the waitlist entry's id is sent
    // with isWaitlist set, and waitlisting that is neither WaitlistNone nor Waitlist throws.
    return if (booking.classDetails.waitlisting is WaitlistStatus.WaitlistNone) {
        CancelClassParam(
            siteId = location.siteId.toString(),
            visitId = siteVisitId,
        )
    } else {
        CancelClassParam(
            siteId = location.siteId.toString(),
            visitId = (booking.classDetails.waitlisting as? WaitlistStatus.Waitlist ?: throw IllegalStateException()).entity.id,
            isWaitlist = true,
        )
    }
}
