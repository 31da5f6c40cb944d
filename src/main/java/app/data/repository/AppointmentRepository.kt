/*
 * Suspending reads of appointment pages, slots and staff profiles. The site id is a String in two
 * calls but a Long in getAppointmentSlots.
 */
package app.data.repository

import result.AppointmentResult
import com.weldaza.fma.core.domain.StaffMember

interface AppointmentRepository {
    suspend fun getPagedItems(siteId: String, pageSize: Int, source: DataSource2?): AppointmentResult
    suspend fun getAppointmentSlots(siteId: Long, locationId: Long, appointmentTypeId: Int): AppointmentResult
    suspend fun getStaffProfile(staffId: Long, siteId: String, source: DataSource2?): StaffMember
}
