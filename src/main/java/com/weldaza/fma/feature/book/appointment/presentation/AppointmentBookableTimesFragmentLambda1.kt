package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable

/**
 * Stateless singleton composable with an empty body, so invoking it emits no UI and keeps nothing
 * in composition.
 */
internal object AppointmentBookableTimesFragmentLambda1 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
    }
}
