/*
 * Keeps the success dialog's content in Compose snapshot state, so composables reading it
 * recompose on change. Callers fill it with setContent and clear it with dismiss.
 */
package com.weldaza.fma.feature.book

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * What the booking success dialog shows: the booked item and whether the booking only waits (a
 * waitlist spot or a request). The dialog shows while it holds an item; [dismiss] closes it.
 */
class ConfirmationDialogState {
    var bookingItem: BookingItem? by mutableStateOf(null)
        private set

    var isWaiting: Boolean by mutableStateOf(false)
        private set

    val isShowing: Boolean
        get() = bookingItem != null

    fun setContent(bookingItem: BookingItem, isWaiting: Boolean) {
        this.isWaiting = isWaiting
        this.bookingItem = bookingItem
    }

    fun dismiss() {
        // Only the item is cleared, which hides the dialog; isWaiting keeps its old value until
        // setContent sets it again.
        bookingItem = null
    }
}
