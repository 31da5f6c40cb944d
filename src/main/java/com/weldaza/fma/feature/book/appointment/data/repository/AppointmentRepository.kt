/*
 * Suspending contract for appointment booking data: reading a visit's booking state and whether it
 * can be cancelled, listing services and add-ons, pricing, bookable time slots, and placing a
 * booking. Numeric ids travel as strings, so the interactors convert site, location and type ids
 * with toString before calling. Add-ons can be looked up either by site, location and type ids or
 * by standard id models.
 */
package com.weldaza.fma.feature.book.appointment.data.repository

import app.booking.service.AddOnServicesResult
import app.booking.service.BookableTimesResult
import app.booking.service.PricingResult
import app.booking.service.ServicesResult
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.core.domain.BookingState
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import java.util.Date

interface AppointmentRepository {
    suspend fun getBookingState(
        siteId: String,
        visitId: String,
        userId: String,
    ): BookingState

    suspend fun canCancelBooking(
        siteId: String,
        visitId: String,
        userId: String
    ): Boolean

    suspend fun getServices(siteId: String): ServicesResult

    suspend fun getAddOnServicesBySiteId(
        siteId: String,
        locationId: String,
        appointmentTypeId: String,
    ): AddOnServicesResult

    suspend fun bookAppointment(
        sessionTypeId: String,
        staffId: String,
        startTime: Date,
        endTime: Date,
        notes: String,
        userId: String,
        locationId: String,
        siteId: String,
    ): BookingResult

    /**
     * Takes the whole standard id models rather than strings; the caller only checks that each
     * standardId is non-empty first.
     */
    suspend fun getAddOnServicesByStandardIds(
        locationStandardId: StandardIdDataModel,
        appointmentTypeStandardId: StandardIdDataModel
    ): AddOnServicesResult

    suspend fun getPricing(appointmentTypeStandardId: String): PricingResult

    /**
     * staffId is nullable; GetBookableTimes passes null when the request has no staff id list.
     */
    suspend fun getBookableTimes(
        siteId: String,
        location: Location,
        sessionType: SessionType,
        startDateTime: String,
        endDateTime: String,
        staffId: Array<Long>?,
    ): BookableTimesResult
}
