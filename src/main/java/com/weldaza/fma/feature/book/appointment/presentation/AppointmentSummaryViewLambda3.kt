package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.service.viewdata.NoteViewState

/**
 * Note section sample built with default ready-state arguments, covering the no-note case; clicks
 * do nothing.
 */
internal object AppointmentSummaryViewLambda3 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // Background before fillMaxWidth still fills the full width, since the size constraint
        // applies to the whole chain.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .fillMaxWidth()
        ) {
            AddNoteSection(
                noteViewState = NoteViewState.ReadyNoteState(),
                onAddNoteClick = {}
            )
        }
    }
}
