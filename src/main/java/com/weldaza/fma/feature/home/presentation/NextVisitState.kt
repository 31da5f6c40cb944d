package com.weldaza.fma.feature.home.presentation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What the next-visit (or current-visit) card shows: the visit's title and the staff avatar, the
 * studio logo, the date and time parts of the details line, the status line and the card's action.
 */
data class NextVisitState(
    val title: String?,
    val avatarUrl: String? = null,
    val logoUrl: String? = null,
    val dateText: String? = null,
    val timeText: String? = null,
    val status: VisitStateUi.VisitStateItem? = null,
    @StringRes val actionTextRes: Int = 0,
    @DrawableRes val actionIconRes: Int? = null,
    val cancellable: Boolean = false,
    val showOffer: Boolean = false,
    // The visit the card is for: its ids, kind and (for a livestreamed class) the stream's link.
    val visitId: Long = 0,
    val locationId: Long = 0,
    val classId: Long = 0,
    val siteId: Long = 0,
    val startDateTime: java.util.Date? = null,
    val isAppointment: Boolean = false,
    val isWaitlist: Boolean = false,
    val waitlistPosition: Int? = null,
    val livestreamUrl: String? = null
)
