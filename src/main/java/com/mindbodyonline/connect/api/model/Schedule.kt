package com.mindbodyonline.connect.api.model

import com.google.gson.annotations.SerializedName

/**
 * One schedule an enrollment runs on; the dates are ISO date-time text.
 */
data class Schedule(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("StartDateTime") val startDateTime: String? = null,
    @SerializedName("EndDateTime") val endDateTime: String? = null,
    @SerializedName("IsActive") val isActive: Boolean = false,
)
