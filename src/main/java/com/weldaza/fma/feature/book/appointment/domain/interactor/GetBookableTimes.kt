/*
 * Requests bookable appointment times for the selected site and location, using the session type,
 * time window and optional staff ids from the request. A zero site or location id returns an Error
 * with a message and skips the repository call. Otherwise the repository result is returned as is.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import request.BookableTimesRequest
import app.booking.service.BookableTimesResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.model.Location

class GetBookableTimes(
    private val appointmentRepository: AppointmentRepository,
    private val getSelectedLocation: GetSelectedLocation,
) : UseCase2<BookableTimesRequest?, BookableTimesResult> {

    override suspend fun invoke(param: BookableTimesRequest?): BookableTimesResult {
        if (param == null) {
            throw IllegalArgumentException("Missing param")
        }
        val res = getSelectedLocation.findSelectedLocation()
        // The location id is compared after conversion to Int, the same form later stored in the
        // Location model.
        if (res.siteId == 0L || res.locationId.toInt() == 0) {
            return BookableTimesResult.Error("Site and/or location id can not be 0")
        }

        // The Location sent to the repository carries only the id and name of the selected
        // location.
        val location =
            Location().apply {
                id = res.locationId.toInt()
                name = res.locationName
            }
        // A null staff id list stays null, so no staff filter is passed on.
        val staffIds = param.staffIds?.toTypedArray()
        return appointmentRepository.getBookableTimes(
            siteId = res.siteId.toString(),
            location = location,
            sessionType = param.sessionType,
            startDateTime = param.startDateTime,
            endDateTime = param.endDateTime,
            staffId = staffIds
        )
    }
}
