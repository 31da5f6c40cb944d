/*
 * Shows the add-note sheet with a short note already filled in, inside the same frame of 28 dp
 * rounded top corners over the theme's surface color.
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

internal object AppointmentServiceBottomSheetsLambda6 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(MaterialTheme.colors.surface)
        ) {
            // A non-empty note shows the sheet's filled state, set beside the empty-note object.
            AddNoteBottomSheet(
                note = "This is a note"
            )
        }
    }
}
