/*
 * Copies an appointment API response into a new mutable AppointmentTypeVisit inside one apply
 * block, so each nullable field is either copied unchanged or given a default.
 */
package app.mapper2

import com.mindbodyonline.domain.AppointmentTypeVisit
import com.mindbodyonline.domain.Staff
import com.mindbodyonline.domain.apiModels.GetAppointmentResponse

fun GetAppointmentResponse.toAppointmentTypeVisit(): AppointmentTypeVisit {
    // The alias is needed because inside apply, unqualified names refer to the new visit and not
    // to the response.
    val appointment = this
    val appointmentTypeVisit = AppointmentTypeVisit().apply {
        // Absent numeric IDs become 0, or 0L for SiteVisitID, while text and time fields are
        // copied unchanged, nulls included.
        AppointmentTypeID = appointment.appointmentTypeId?.toInt() ?: 0
        AppointmentTypeDescription = appointment.appointmentTypeDescription
        Name = appointment.name
        // A missing staff becomes a fresh Staff(), and missing statuses become an empty array.
        Staff = appointment.staff ?: Staff()
        Statuses = appointment.statuses?.toTypedArray() ?: arrayOf()
        VisitDataId = appointment.visitDataId?.toInt() ?: 0
        Notes = appointment.notes
        SiteVisitID = appointment.siteVisitId?.toLong() ?: 0L
        UserID = appointment.userId?.toInt() ?: 0
        SiteName = appointment.siteName
        LocationName = appointment.locationName
        SiteLocationID = appointment.siteLocationId?.toInt() ?: 0
        SiteID = appointment.siteId?.toInt() ?: 0
        Date = appointment.date
        StartTime = appointment.startTime
        EndTime = appointment.endTime
        ProgramType = appointment.programType
    }
    return appointmentTypeVisit
}
