package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.runtime.Composable
import com.weldaza.fma.feature.book.FilterDatePickerToolbar

/**
 * Toolbar slot with fixed sample values, passing title, a visible action button and a positional
 * third argument of 2.
 */
internal object AppointmentBookableTimesFragmentLambda3 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // The third argument is positional, so it binds by order and moves if parameters are
        // reordered.
        FilterDatePickerToolbar(
            toolbarTitle = "Massage",
            isActionButtonVisible = true,
            2
        )
    }
}
