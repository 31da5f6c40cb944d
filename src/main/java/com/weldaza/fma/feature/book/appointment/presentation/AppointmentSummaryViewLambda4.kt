package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.service.viewdata.NoteViewState

/**
 * Note section sample with note text present, the counterpart to the default-state sample; the
 * click handler is a no-op.
 */
internal object AppointmentSummaryViewLambda4 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .fillMaxWidth()
        ) {
            AddNoteSection(
                noteViewState = NoteViewState.ReadyNoteState("This is a test note."),
                onAddNoteClick = {}
            )
        }
    }
}
