package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Takes the scaffold padding but ignores it; the slot is filled with nothing, so no content
 * appears below the bar.
 */
internal object AppointmentBookableTimesFragmentLambda2 : @Composable() (PaddingValues) -> Unit {
    @Composable
    override fun invoke(it: PaddingValues) {
    }
}
