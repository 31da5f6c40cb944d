/*
 * Lays out the closing buttons of a booking outcome in one column: an optional outlined
 * add-to-calendar button and a done button that is always there, both full width.
 * BookingSuccessState only carries the success flag. The composable takes plain parameters and
 * callbacks and keeps no state.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R

/** How a booking ended: [isSuccess] for a booked spot, false for one that only waits. */
data class BookingSuccessState(val isSuccess: Boolean)

/**
 * The actions under a booking's outcome: add to calendar for a booked spot that needs no payment
 * first, then back to the schedule (done).
 */
@Composable
fun BookingSuccessActions(
    isSuccess: Boolean,
    requiresPayment: Boolean,
    onBackToSchedule: () -> Unit,
    onAddToCalendar: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Both conditions are needed: a waitlisted outcome, or a booked one still awaiting
        // payment, shows only done.
        if (isSuccess && !requiresPayment) {
            OutlinedButton(
                onClick = onAddToCalendar,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
            ) {
                Text(text = stringResource(R.string.booking_success_add_to_calendar), style = MaterialTheme.typography.button)
            }
        }
        // Done is always drawn, so whatever hosts these actions always offers a way out.
        TextButton(
            onClick = onBackToSchedule,
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp),
        ) {
            Text(text = stringResource(R.string.booking_success_done), style = MaterialTheme.typography.button)
        }
    }
}
