/*
 * Represents the booking as a failure, a selected appointment visit, or nothing selected.
 */
package com.weldaza.fma.core.domain

import com.mindbodyonline.domain.AppointmentTypeVisit

sealed class BookingState {
    /**
     * The message defaults to null.
     */
    class Error(val message: String? = null) : BookingState()
    class Selected(val appointment: AppointmentTypeVisit) : BookingState()
    object None : BookingState()
}
