/*
 * Fetches the add-on services for an appointment type and keeps only those bookable online. The
 * request either names site and location ids, falling back to the selected location when either is
 * missing, or gives standard ids. Zero ids or empty standard ids short-circuit to an Error result
 * without calling the repository. Any non-success result from the repository is returned
 * unchanged.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import appointmentrequests.AddOnServicesRequest
import app.booking.service.AddOnServicesResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation

class GetAppointmentAddOnServices(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<AddOnServicesRequest?, AddOnServicesResult> {

    /**
     * A null request is treated as a caller error and throws IllegalArgumentException instead of
     * returning an Error result.
     */
    override suspend fun invoke(param: AddOnServicesRequest?): AddOnServicesResult {
        if (param == null) {
            throw IllegalArgumentException()
        }

        val response =
            when (param) {
                is AddOnServicesRequest.ByIds -> {
                    val locationId = param.locationId
                    val siteId = param.siteId
                    val idSiteId: Long?
                    val idLocationId: Long?
                    if (locationId != null && siteId != null) {
                        idSiteId = siteId
                        idLocationId = locationId
                    } else {
                        val selected = getSelectedLocation.findSelectedLocation()
                        idSiteId = selected.siteId
                        idLocationId = selected.locationId
                    }
                    val appointmentTypeId = param.appointmentTypeId
                    // A zero in any of the three ids returns Error; for example a selected
                    // location with site 0 fails here even if the request had a valid appointment
                    // type.
                    if (appointmentTypeId == 0 || idSiteId == 0L || idLocationId == 0L) {
                        return AddOnServicesResult.Error()
                    }
                    appointmentRepository.getAddOnServicesBySiteId(
                        siteId = idSiteId.toString(),
                        locationId = idLocationId.toString(),
                        appointmentTypeId = appointmentTypeId.toString()
                    )
                }

                is AddOnServicesRequest.ByStandardIds -> {
                    val locationStandardId = param.locationStandardId
                    val appointmentTypeStandardId = param.appointmentTypeStandardId
                    val locationStandardId_ = locationStandardId.standardId
                    val appointmentTypeStandardId_ = appointmentTypeStandardId.standardId
                    // Null or empty standard ids on either model return Error before any
                    // repository call.
                    if (locationStandardId_.isNullOrEmpty() || appointmentTypeStandardId_.isNullOrEmpty()) {
                        return AddOnServicesResult.Error()
                    }
                    appointmentRepository.getAddOnServicesByStandardIds(
                        locationStandardId = locationStandardId,
                        appointmentTypeStandardId = appointmentTypeStandardId
                    )
                }
            }

        // On success only add-ons with isBookableOnline survive: three add-ons with one not
        // bookable online yield a Success holding two.
        return when (response) {
            is AddOnServicesResult.Success -> {
                val filteredAddOnServices = response.addOnServices.filter { it.isBookableOnline }
                AddOnServicesResult.Success(addOnServices = filteredAddOnServices)
            }
            else -> {
                response
            }
        }
    }
}
