/*
 * Shows the add-note sheet starting from an empty note, framed in a box with 28 dp rounded top
 * corners and the theme's surface color behind it.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal object AppointmentServiceBottomSheetsLambda5 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(MaterialTheme.colors.surface)
        ) {
            // The empty note gives the state before any text is entered, the counterpart of the
            // object that passes a filled note.
            AddNoteBottomSheet(
                note = ""
            )
        }
    }
}
