package com.mindbodyonline.fitmetrix.api.model.performancemetricsv2

import com.google.gson.annotations.SerializedName

/**
 * One booked class of the client as the metrics API (v2) lists it: its ids, its start (date-time
 * without zone, read as UTC, e.g. 2024-03-01T09:30:00), whether metrics were recorded
 * successfully, and those metrics.
 */
data class AppointmentWithMetrics(
    @SerializedName("appointmentExternalId") val appointmentExternalId: String? = null,
    @SerializedName("facilityExternalId") val facilityExternalId: Long? = null,
    @SerializedName("startDateTime") val startDateTime: String? = null,
    @SerializedName("isSuccessful") val isSuccessful: Boolean? = null,
    @SerializedName("metrics") val metrics: WorkoutMetrics? = null,
)
