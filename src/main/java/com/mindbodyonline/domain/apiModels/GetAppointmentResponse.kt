package com.mindbodyonline.domain.apiModels

import com.google.gson.annotations.SerializedName
import com.mindbodyonline.domain.ProgramType
import com.mindbodyonline.domain.Staff

/**
 * A booked appointment, as the appointment endpoint sends it.
 */
data class GetAppointmentResponse(
    @SerializedName("AppointmentTypeId") val appointmentTypeId: Long? = null,
    @SerializedName("AppointmentTypeDescription") val appointmentTypeDescription: String? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Staff") val staff: Staff? = null,
    @SerializedName("Statuses") val statuses: List<String>? = null,
    @SerializedName("VisitDataId") val visitDataId: Long? = null,
    @SerializedName("Notes") val notes: String? = null,
    @SerializedName("SiteVisitId") val siteVisitId: Long? = null,
    @SerializedName("UserId") val userId: Long? = null,
    @SerializedName("SiteName") val siteName: String? = null,
    @SerializedName("LocationName") val locationName: String? = null,
    @SerializedName("SiteLocationId") val siteLocationId: Long? = null,
    @SerializedName("SiteId") val siteId: Long? = null,
    @SerializedName("Date") val date: String? = null,
    @SerializedName("StartTime") val startTime: String? = null,
    @SerializedName("EndTime") val endTime: String? = null,
    @SerializedName("ProgramType") val programType: ProgramType? = null,
)
