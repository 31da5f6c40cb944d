package com.mindbodyonline.connect.api.model

import com.google.gson.annotations.SerializedName

/**
 * Body of `GET Enrollment/{classScheduleId}/Schedule`: the schedules the enrollment runs on.
 */
data class GetEnrollmentScheduleResponse(
    @SerializedName("Schedules") val schedules: List<Schedule>? = null,
)
