/*
 * Models a class's booking status as a sealed class and renders it in Compose as plain text or as
 * a pill-shaped chip around that text. The two ComposeView extensions let View-based screens show
 * either form; only the label version wraps its content in AppTheme. Every status maps to a string
 * resource, and Count goes through a plural resource.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTheme

/** A class's booking status as a chip or a label shows it. */
sealed class BookingStatus {
    object Available : BookingStatus()
    object Unavailable : BookingStatus()
    object NotBooked : BookingStatus()
    object Waitlisted : BookingStatus()

    /** [count] places: spots left, or the client's place on the waitlist. */
    data class Count(val count: Int) : BookingStatus()
}

/** The status as text. */
@Composable
fun BookingStatusLabel(status: BookingStatus) {
    // The when is exhaustive over the sealed class, so a new status won't compile until it gets a
    // string here. Count passes its number both as the plural selector and as the format argument;
    // for example, 3 picks the plural form for 3 and shows 3.
    Text(
        text = when (status) {
            BookingStatus.Available -> stringResource(R.string.booking_status_available)
            BookingStatus.Unavailable -> stringResource(R.string.unavailable)
            BookingStatus.NotBooked -> stringResource(R.string.booking_status_not_booked)
            BookingStatus.Waitlisted -> stringResource(R.string.booking_status_waitlisted)
            is BookingStatus.Count -> pluralStringResource(R.plurals.booking_status_count, status.count, status.count)
        },
        style = MaterialTheme.typography.labelMedium,
    )
}

/** The status as a rounded chip. */
@Composable
fun BookingStatusChip(status: BookingStatus) {
    // RoundedCornerShape(50) means 50 percent of the size, so the chip's ends are fully round at
    // any height.
    Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.secondaryContainer) {
        Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)) {
            BookingStatusLabel(status)
        }
    }
}

/** Shows [status] as a label in this view, in the app theme (for views outside Compose). */
fun ComposeView.setBookingStatus(status: BookingStatus) {
    // Each call replaces the view's whole composition, so calling again with another status swaps
    // what it shows.
    setContent {
        // Wraps the label in the app theme so it renders correctly outside a themed tree.
        AppTheme {
            BookingStatusLabel(status = status)
        }
    }
}

/** Shows [status] as a chip in this view; the caller's theme applies. */
fun ComposeView.setBookingStatusChip(status: BookingStatus) {
    setContent {
        BookingStatusChip(status = status)
    }
}
