package com.weldaza.fma.feature.book.appointment.presentation

import com.weldaza.fma.R

/** Where the add-on step of the appointment booking goes on to. */
internal object AppointmentAddOnNavigation {
    /** The summary. */
    fun next(): Int = R.id.action_appointmentBookableAddOnsFragment_to_appointmentDetailsFragment
}
