package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable
import com.weldaza.fma.feature.book.appointmentSummaryToolbar

/**
 * Top-bar slot that delegates entirely to the shared summary toolbar with its default arguments.
 */
internal object AppointmentSummaryFragmentLambda3 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        appointmentSummaryToolbar()
    }
}
