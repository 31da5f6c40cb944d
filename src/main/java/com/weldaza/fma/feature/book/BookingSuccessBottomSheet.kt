/*
 * Renders the booking-success bottom sheet. Both public entry points feed the same private column
 * and differ only in whether a share button appears. The column draws a handle, a title chosen by
 * successTitle, a body that depends on the kind of booked item and the waitlist flag, then the
 * optional invite and add-to-calendar buttons and done. Everything comes from
 * BookingSuccessBottomSheetState. The callbacks fire only on taps, and nothing here closes the
 * sheet itself.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The sheet shown once a booking went through: what was booked, then add to calendar (unless the
 * state hides it) and done.
 */
@Composable
fun BookingSuccessBottomSheet(
    state: BookingSuccessBottomSheetState,
    onAddToCalendarClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // No share callback is passed, so this entry point never draws the invite button.
    BookingSuccessColumn(state = state, onAddToCalendarClick = onAddToCalendarClick, onDismiss = onDismiss)
}

/**
 * The class booking's success sheet: the same as [BookingSuccessBottomSheet] with an invite-a-friend
 * action that shares the class.
 */
@Composable
fun ClassBookingSuccessBottomSheet(
    state: BookingSuccessBottomSheetState,
    onShareClick: () -> Unit = {},
    onAddToCalendarClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // A non-null onShareClick is what makes the column draw the invite button.
    BookingSuccessColumn(
        state = state,
        onAddToCalendarClick = onAddToCalendarClick,
        onDismiss = onDismiss,
        onShareClick = onShareClick,
    )
}

/**
 * Stacks the buttons in a fixed order (invite, add to calendar, done), each full width with 16 dp
 * side padding; only done is unconditional.
 */
@Composable
private fun BookingSuccessColumn(
    state: BookingSuccessBottomSheetState,
    onAddToCalendarClick: () -> Unit,
    onDismiss: () -> Unit,
    onShareClick: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
    ) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        Text(
            text = successTitle(state),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = MaterialTheme.typography.h6.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight(590),
            ),
        )
        val item = state.type
        // The waitlist check comes first: a waitlisted ClassItem shows only the class name, while
        // the same ClassItem when booked gets the full details view.
        if (item is BookingItem.ClassItem && state.isWaitlisted) {
            // A waitlist place: only the class waited for, as the confirmation dialog words it.
            Text(
                text = item.classObj.name,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
            )
        } else if (item is BookingItem.ClassItem) {
            // A single class: what, when and where, greeting the client by name when known.
            ClassBookingDetailsView(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                classObject = item.classObj,
                firstName = item.firstName,
            )
        } else {
            // Every other kind goes through bookedItemText, and a null result draws no body line
            // at all.
            bookedItemText(item)?.let { text ->
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                )
            }
        }
        if (onShareClick != null) {
            BrandButton(
                onClick = onShareClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            ) {
                Text(text = stringResource(R.string.booking_success_invite_friend), style = MaterialTheme.typography.button)
            }
        }
        // The caller sets the flag; the class screen sets it for a waitlist place.
        if (!state.hideAddToCalendar) {
            OutlinedButton(
                onClick = onAddToCalendarClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp),
            ) {
                Text(text = stringResource(R.string.booking_success_add_to_calendar), style = MaterialTheme.typography.button)
            }
        }
        TextButton(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 16.dp),
        ) {
            Text(text = stringResource(R.string.booking_success_done), style = MaterialTheme.typography.button)
        }
    }
}

/**
 * Picks the title by priority: a waitlist place first, then an appointment reservation, then a
 * greeting by first name, then the plain title. For example, a ClassItem with a non-blank first
 * name and no waitlist gets the named title, while the same item with a blank name gets the plain
 * one.
 */
@Composable
private fun successTitle(state: BookingSuccessBottomSheetState): String {
    val firstName = when (val item = state.type) {
        is BookingItem.ClassItem -> item.firstName
        is BookingItem.AppointmentItem -> item.firstName
        else -> null
    }
    return when {
        state.isWaitlisted -> stringResource(R.string.class_waitlisted_message)
        // The appointment title needs both the reservation flag and an AppointmentItem; with only
        // one of them the choice falls through to the name-based titles.
        state.isAppointmentReservation && state.type is BookingItem.AppointmentItem ->
            stringResource(R.string.booking_success_appointment_title)
        !firstName.isNullOrBlank() -> stringResource(R.string.booking_success_title_name, firstName)
        else -> stringResource(R.string.booking_success_title)
    }
}

/** One line naming what was booked (several classes, or an appointment and when); null when there is nothing to name. */
@Composable
private fun bookedItemText(item: BookingItem?): String? = when (item) {
    is BookingItem.ClassItem -> null
    is BookingItem.ClassListItem -> pluralStringResource(R.plurals.booking_success_classes, item.list.size, item.list.size)
    is BookingItem.AppointmentItem -> listOfNotNull(
        item.appointment.sessionType?.name,
        item.appointment.localStartDateTime?.format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)),
    ).joinToString(", ").ifEmpty { null }
    // For an appointment, a missing session name or start time is dropped before joining. Both
    // present give "name, date time", only the name gives the name alone, and neither gives an
    // empty string that ifEmpty turns into null. A null item also gives null.
    null -> null
}
