package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable

/**
 * Empty stateless composable; invoking it emits no UI.
 */
internal object AppointmentSummaryFragmentLambda1 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
    }
}
