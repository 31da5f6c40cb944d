/*
 * Shows the description bottom sheet with a fixed title and description, framed by a box with 28
 * dp rounded top corners over the theme's surface color.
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

internal object AppointmentServiceBottomSheetsLambda3 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        // Clip comes before background, so the color is painted only inside the rounded shape and
        // the corners stay clear.
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .background(MaterialTheme.colors.surface)
        ) {
            DescriptionBottomSheet(
                title = "Service Name",
                description = "Description Description Description"
            )
        }
    }
}
