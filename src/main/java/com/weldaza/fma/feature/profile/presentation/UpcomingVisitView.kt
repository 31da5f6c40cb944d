package com.weldaza.fma.feature.profile.presentation

import dialog.DialogMessage

/**
 * Represents the upcoming visit details.
 * This is the presentation model.
 */
data class UpcomingVisitView(
    val startDate: String,
    val startTime: String,
    val timeZone: String,
    val timeZoneName: String,
    val duration: String,
    val durationDescription: String,
    val waitlistPosition: String,
    val className: String,
    val staffName: String,
    val substituteStaff: Boolean,
    val locationName: String,
    val spotReservationView: SpotReservationView?,
    val primaryActionButtonState: DialogMessage,
    val secondaryActionButton: DialogMessage,
)
