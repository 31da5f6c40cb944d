package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyStateData
import com.weldaza.fma.feature.common.composables.EmptyStateIcons

/**
 * Content slot that always shows the empty state, regardless of padding, so the error view fills
 * the whole area.
 */
internal object AppointmentBookableTimesFragmentLambda4 : @Composable() (PaddingValues) -> Unit {
    @Composable
    override fun invoke(it: PaddingValues) {
        // The padding argument is not applied to the modifier, so this view may sit under the top
        // bar.
        EmptyErrorView(
            viewData = EmptyStateData(
                title = "No results found",
                icon = EmptyStateIcons.ErrorStateIcon
            ),
            modifier = Modifier.fillMaxSize()
        )
    }
}
