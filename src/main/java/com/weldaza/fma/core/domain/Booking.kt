/*
 * Wraps the two kinds of details a visit can book in one Parcelable sealed type, so either can
 * travel in a bundle and be told apart with when.
 */
package com.weldaza.fma.core.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What a visit books: a class (with its class details) or an appointment. */
sealed class Booking : Parcelable {
    @Parcelize
    data class ClassBooking(val classDetails: LanriRiaDetailsEntity) : Booking()

    @Parcelize
    data class AppointmentBooking(val appointmentDetails: AppointmentDetailsEntity) : Booking()
}
