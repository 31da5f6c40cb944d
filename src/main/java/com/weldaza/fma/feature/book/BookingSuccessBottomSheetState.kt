/*
 * Holds the display flags for the booking success bottom sheet. JvmOverloads lets Java callers
 * omit any trailing defaulted fields.
 */
package com.weldaza.fma.feature.book

data class BookingSuccessBottomSheetState @JvmOverloads constructor(
    val type: BookingItem? = null,
    val hideAddToCalendar: Boolean = false,
    val showInviteAFriend: Boolean = false,
    val isAppointmentReservation: Boolean = false,
    val isWaitlisted: Boolean = false,
)
