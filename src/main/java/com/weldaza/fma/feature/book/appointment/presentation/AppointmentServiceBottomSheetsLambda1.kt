package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Caption-styled text from a raw string resource id; the id must still exist or the lookup fails
 * at runtime.
 */
internal object AppointmentServiceBottomSheetsLambda1 : @Composable() () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = stringResource(id = 2132017282),
            style = MaterialTheme.typography.caption
        )
    }
}
