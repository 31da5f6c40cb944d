/*
 * Wraps the Material 3 date picker dialog for callers that pass dates as text. On the way in, it
 * converts a LocalDate into the picker's epoch millis; on the way out, it turns the picked millis
 * back into a zone-free date-time string.
 */
package com.weldaza.fma.core.compose

import androidx.compose.material3.DatePicker
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import androidx.compose.material3.DatePickerDialog as MaterialDatePickerDialog

/** The form of the date the picker hands back: the start of the picked day. */
private val PickedDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

/**
 * A date picker dialog opened on [selectedDateTime] (today when null). Confirming passes the picked
 * day to [onDateChanged] as "yyyy-MM-dd'T'HH:mm:ss" (start of day) and closes through
 * [onDismissClicked], which also runs on cancel.
 */
@Composable
fun DatePickerDialog(
    selectedDateTime: LocalDate?,
    onDateChanged: (String) -> Unit,
    onDismissClicked: () -> Unit,
) {
    // UTC midnight is used in both directions, so the chosen day round-trips without shifting
    // across time zones.
    val initial = (selectedDateTime ?: LocalDate.now()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    // The initial value applies only when the state is first created, so a later selectedDateTime
    // does not move the picker.
    val state = rememberDatePickerState(initialSelectedDateMillis = initial)
    MaterialDatePickerDialog(
        onDismissRequest = onDismissClicked,
        confirmButton = {
            TextButton(onClick = {
                state.selectedDateMillis?.let { millis ->
                    val picked = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                    // atStartOfDay on the LocalDate gives 00:00:00 with no zone, so the result is
                    // the picked day followed by T00:00:00. If no day is selected, OK only
                    // dismisses.
                    onDateChanged(picked.atStartOfDay().format(PickedDateFormat))
                }
                onDismissClicked()
            }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismissClicked) { Text(stringResource(android.R.string.cancel)) }
        }
    ) {
        DatePicker(state = state)
    }
}
