package com.weldaza.fma.core.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * One of the client's visits (a booked class or appointment) as the visits API sends it. The date
 * is an ISO date ("2026-03-14") and the times ISO local times ("09:30:00") at the location; a
 * visit with no set time has equal start and end times.
 *
 * @property programTypeValue the name of the visit's program type ("Class", "Appointment"...)
 * @property maskStaff true when the studio shows the staff member as "any staff"
 * @property lanriRiaDetails the class the visit books; null for an appointment
 * @property appointmentDetails the appointment the visit books; null for a class
 */
data class Visit(
    @SerializedName("programType") val programTypeValue: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("siteVisitId") val siteVisitId: Long? = null,
    @SerializedName("date") val dateValue: String? = null,
    @SerializedName("startTime") val startTimeValue: String? = null,
    @SerializedName("endTime") val endTimeValue: String? = null,
    @SerializedName("location") val location: Location? = null,
    @SerializedName("staff") val staff: Staff? = null,
    @SerializedName("maskStaff") val maskStaff: Boolean? = null,
    @SerializedName("classDetails") val lanriRiaDetails: LanriRiaDetails? = null,
    @SerializedName("appointmentDetails") val appointmentDetails: AppointmentDetails? = null,
)
