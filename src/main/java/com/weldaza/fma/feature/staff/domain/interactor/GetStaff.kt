/*
 * Looks up one staff member's profile by staff and site id, throwing IllegalArgumentException when
 * no request is given or the repository returns null.
 */
package com.weldaza.fma.feature.staff.domain.interactor

import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.core.domain.UseCase2
import app.data.repository.AppointmentRepository
import request.StaffRequest

class GetStaff(
    private val staffRepository: AppointmentRepository
) : UseCase2<StaffRequest?, StaffMember> {
    override suspend fun invoke(param: StaffRequest?): StaffMember {
        if (param == null) {
            throw IllegalArgumentException()
        }
        return staffRepository.getStaffProfile(staffId = param.staffId, siteId = param.siteId, null) ?: throw IllegalArgumentException()
    }
}
