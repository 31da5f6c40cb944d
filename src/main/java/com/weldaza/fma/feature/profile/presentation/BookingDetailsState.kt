package com.weldaza.fma.feature.profile.presentation

import dialog.DialogMessage

/**
 * A past visit as the profile schedule shows it: what it was, when and where, its rating and the
 * action the card offers (rate, edit the review or none), and the metrics recorded in it.
 */
data class BookingDetailsState(
    val classId: String,
    val name: String,
    val description: String,
    val title: String,
    val subtitle: String,
    val date: String,
    val dateDescription: String,
    val time: String,
    val timeZone: String,
    val timeZoneName: String,
    val duration: String,
    val durationDescription: String,
    val staffName: String,
    val location: String,
    val spotReservation: SpotReservationView?,
    val rating: FieldError,
    val action: DialogMessage,
    val metrics: Metrics?,
) {
    /** The metrics of the visit's class: [metricsEnabled] when values were recorded in it. */
    data class Metrics(
        val id: Long,
        val status: String?,
        val metricsEnabled: Boolean,
    )
}
