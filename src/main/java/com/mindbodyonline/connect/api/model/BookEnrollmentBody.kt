package com.mindbodyonline.connect.api.model

import com.google.gson.annotations.SerializedName

/**
 * Body of `POST User/{userId}/Enrollments`: the class schedule of the enrollment to book the
 * user into.
 */
data class BookEnrollmentBody(
    @SerializedName("ClassScheduleId") val classScheduleId: String,
)
