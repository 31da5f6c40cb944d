/*
 * Shows the booking confirmation as a Compose Dialog whose content mirrors the success sheet: a
 * title, a line naming what was booked, and the shared BookingSuccessActions buttons. The dialog
 * reads its item and waiting flag from ConfirmationDialogState. Whenever it closes, it calls
 * dialogState.dismiss before the caller's callback. showBookingSuccessDialog bridges to callers
 * that work with a ComposeView and a Runnable, and bookingConfirmationSecondAction supplies the
 * class screen's calendar step.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme

/**
 * The booking confirmation as a dialog (the success sheet's flag off): what was booked, then the
 * [secondAction] (add to calendar, left out for a booking that only waits) and done. Done or a
 * tap outside closes it and tells [onDismissClick].
 */
@Composable
fun BookingSuccessDialog(
    dialogState: ConfirmationDialogState,
    onDismissClick: () -> Unit,
    secondAction: (() -> Unit)? = null,
) {
    // Without an item nothing is composed, so the dialog appears only after the state has been
    // given content.
    val item = dialogState.bookingItem ?: return
    // The same closure serves an outside tap, a back press and the done button, so every way out
    // clears the state first and then tells the caller.
    val dismiss = {
        dialogState.dismiss()
        onDismissClick()
    }
    Dialog(onDismissRequest = dismiss) {
        Surface(shape = MaterialTheme.shapes.medium) {
            Column(modifier = Modifier.padding(vertical = 16.dp)) {
                Text(
                    text = stringResource(if (dialogState.isWaiting) R.string.class_waitlisted_message else R.string.booking_success_title),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight(590)),
                )
                // bookedText picks the body: the class name alone while waiting, a sentence around
                // it when booked, a plural count for a series, and the session type name for an
                // appointment. A null session type draws no line.
                bookedText(item, dialogState.isWaiting)?.let { text ->
                    Text(
                        text = text,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.body1,
                    )
                }
                // Add to calendar appears only when a second action was given and the booking
                // isn't a waitlist place. Payment is never required here, so that condition alone
                // decides.
                BookingSuccessActions(
                    isSuccess = secondAction != null && !dialogState.isWaiting,
                    requiresPayment = false,
                    onBackToSchedule = dismiss,
                    onAddToCalendar = { secondAction?.invoke() },
                )
            }
        }
    }
}

/** The class booked (or only waited for), or how many classes a series booked. */
@Composable
private fun bookedText(item: BookingItem, isWaiting: Boolean): String? = when (item) {
    is BookingItem.ClassItem ->
        if (isWaiting) item.classObj.name else stringResource(R.string.booking_success_dialog_main_text, item.classObj.name)
    is BookingItem.ClassListItem -> pluralStringResource(R.plurals.booking_success_classes, item.list.size, item.list.size)
    is BookingItem.AppointmentItem -> item.appointment.sessionType?.name
}

/**
 * Shows the booking success dialog in [composeView] (for the Java screens): [onSecondAction] adds
 * the booking to the calendar, [onDismiss] gets the booked item once the dialog is closed.
 */
fun showBookingSuccessDialog(
    composeView: ComposeView,
    dialogState: ConfirmationDialogState,
    onSecondAction: Runnable,
    onDismiss: (BookingItem) -> Unit,
) {
    // The item is read once and captured, so onDismiss gets this item whatever dialogState.dismiss
    // later does to the state.
    val item = dialogState.bookingItem ?: return
    composeView.setContent {
        AppTheme {
            BookingSuccessDialog(
                dialogState = dialogState,
                onDismissClick = { onDismiss(item) },
                secondAction = { onSecondAction.run() },
            )
        }
    }
}

/** The class detail's second action in the confirmation: add the class to the device calendar. */
fun bookingConfirmationSecondAction(fragment: ClassDetailFragment): () -> Unit = {
    fragment.checkCalendarPermissionsFor()
}
