/*
 * Returns appointment slots for an appointment type id at the selected location, rejecting a null
 * id with an exception and an unset location with a Failure result.
 */
package com.weldaza.fma.feature.staff.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import app.data.repository.AppointmentRepository
import result.AppointmentResult

class GetStaffForAppointmentType(
    private val staffRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation
) : UseCase2<Int?, AppointmentResult> {
    override suspend fun invoke(param: Int?): AppointmentResult {
        if (param == null) {
            throw IllegalArgumentException("Missing param")
        }
        val location = getSelectedLocation.findSelectedLocation()
        // A zero in either id counts as an unusable location: siteId 5 with locationId 0 returns
        // Failure without calling the repository.
        return if (location.siteId == 0L || location.locationId == 0L) {
            AppointmentResult.Failure("GetStaffForAppointmentType invalid wap location")
        } else {
            staffRepository.getAppointmentSlots(
                siteId = location.siteId,
                locationId = location.locationId,
                appointmentTypeId = param
            )
        }
    }
}
