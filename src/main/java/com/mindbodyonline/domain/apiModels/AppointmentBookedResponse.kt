package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName

/**
 * The answer to a booking: the appointments booked (keyed by their id), the ones only requested
 * (waiting for the studio's approval), and the server's error texts.
 */
data class AppointmentBookedResponse(
    @SerializedName("Appointments") val appointments: Map<String, RestAppointment>? = null,
    @SerializedName("Requests") val requests: List<RestAppointment>? = null,
    @SerializedName("ErrorMessages") val errorMessages: List<String> = emptyList(),
)
