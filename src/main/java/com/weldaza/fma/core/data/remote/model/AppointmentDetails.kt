package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The details of a booked appointment, as the server sends them.
 */
data class AppointmentDetails(
    @SerializedName("AppointmentTypeId") val appointmentTypeId: Int = 0,
    @SerializedName("VisitDataId") val visitDataId: Long? = null,
    @SerializedName("IsEarlyCancellable") val isEarlyCancellable: Boolean = false,
    @SerializedName("IsLateCancellable") val isLateCancellable: Boolean = false,
    @SerializedName("IsNotCancellable") val isNotCancellable: Boolean = false,
    @SerializedName("Notes") val notes: String? = null,
)
