package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Ignores the padding it receives and emits nothing, leaving the content slot blank.
 */
internal object AppointmentSummaryFragmentLambda2 : @Composable() (PaddingValues) -> Unit {
    @Composable
    override fun invoke(it: PaddingValues) {
    }
}
