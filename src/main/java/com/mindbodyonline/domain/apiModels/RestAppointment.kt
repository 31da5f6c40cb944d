package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName

/** An appointment as the appointment API returns it, booked or requested. */
data class RestAppointment(
    @SerializedName("Id") val id: Long = 0,
    @SerializedName("ProgramId") val programId: Long? = null,
    @SerializedName("AppointmentTypeId") val appointmentTypeId: Long? = null,
    @SerializedName("StaffId") val staffId: Long? = null,
    @SerializedName("LocationId") val locationId: Long? = null,
    @SerializedName("ClientId") val clientId: String? = null,
    @SerializedName("TimeRange") val timeRange: RestTimeRange? = null,
) {
    /** Start and end as "yyyy-MM-dd'T'HH:mm:ss" texts. */
    data class RestTimeRange(
        @SerializedName("StartTime") val startTime: String? = null,
        @SerializedName("EndTime") val endTime: String? = null,
    )
}
