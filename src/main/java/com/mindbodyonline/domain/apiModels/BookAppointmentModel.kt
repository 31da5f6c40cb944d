package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName
import com.mindbodyonline.domain.TimeRange

/** One appointment to book: the session type, the staff member, the time and the client's note. */
class BookAppointmentModel(
    @SerializedName("SessionTypeId") val sessionTypeId: Int,
    @SerializedName("StaffId") val staffId: Int,
    @SerializedName("TimeRange") val timeRange: TimeRange,
    @SerializedName("Notes") val notes: String,
)
