/*
 * Renders the add-note hint as one caption-styled text, held in a singleton object so a slot typed
 * as a plain composable function can take it.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * Caption-styled placeholder of the appointment note.
 */
internal object AppointmentServiceBottomSheetsLambda1 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // The hint is read from string resources during composition.
        Text(
            text = stringResource(id = R.string.appointment_add_note_hint),
            style = MaterialTheme.typography.caption
        )
    }
}
