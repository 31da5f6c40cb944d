package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable

/**
 * Wires the toolbar object and the empty-state object into the screen, giving a no-results layout
 * for display.
 */
internal object AppointmentBookableTimesFragmentLambda5 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // Both slots are singleton objects, so the same instances are reused on every
        // recomposition.
        AppointmentBookableTimesContent(
            topBar = AppointmentBookableTimesFragmentLambda3,
            content = AppointmentBookableTimesFragmentLambda4
        )
    }
}
