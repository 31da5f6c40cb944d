/*
 * Lists the services of the currently selected site that are bookable online, optionally narrowed
 * to a given set of service ids. A site id of 0 returns Error without calling the repository, and
 * non-success results pass through unchanged.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import app.booking.service.ServicesResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

class GetAppointmentServices(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<List<Int>?, ServicesResult> {

    /**
     * The parameter is the id filter; null throws, while an empty list means no id filter.
     */
    override suspend fun invoke(param: List<Int>?): ServicesResult {
        if (param == null) {
            throw IllegalArgumentException()
        }
        val res = getSelectedLocation.findSelectedLocation()
        val siteId = res.siteId
        if (siteId == 0L) {
            return ServicesResult.Error()
        }

        val response =
            appointmentRepository.getServices(siteId.toString())

        return when (response) {
            is ServicesResult.Success -> {
                // Keep bookable services; an empty id list keeps all of them
                val filteredServices =
                    response.services.filter { it.bookableOnline && (param.isEmpty() || param.contains(it.id)) }
                ServicesResult.Success(services = filteredServices)
            }
            else -> {
                response
            }
        }
    }
}
