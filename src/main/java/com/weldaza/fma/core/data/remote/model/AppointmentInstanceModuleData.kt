package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * One appointment instance of a gym's appointment module, as the server sends it: the day
 * ([date], e.g. "2024-03-05"), the start time of day ([startTime], e.g. "09:30") and length, where
 * it takes place and with whom.
 */
data class AppointmentInstanceModuleData(
    @SerializedName("AppointmentInstanceId") val appointmentInstanceId: Long? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Date") val date: String? = null,
    @SerializedName("StartTime") val startTime: String? = null,
    @SerializedName("DurationInMinutes") val durationInMinutes: Int? = null,
    @SerializedName("Location") val location: Location,
    @SerializedName("Staff") val staff: Staff? = null,
)
