/*
 * Fetches staff for the currently selected location as one page of up to 100 items, passing the
 * location's siteId as a string.
 */
package com.weldaza.fma.feature.staff.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import app.data.repository.AppointmentRepository
import app.data.repository.DataSource2
import result.AppointmentResult

class GetAllStaff(
    private val staffRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation
) : UseCase2<Unit, AppointmentResult> {
    override suspend fun invoke(param: Unit?): AppointmentResult {
        val l = getSelectedLocation.findSelectedLocation()
        return staffRepository.getPagedItems(
            siteId = l.siteId.toString(),
            pageSize = 100,
            source = if (!DevelopmentFlags.USE_ALL_STAFF_CACHE.isEnabled) {
                DataSource2.CachePolicy(true)
            } else {
                null
            }
        )
    }
}
