/*
 * Exposes AppointmentRepository.getPricing as a suspending UseCase2 that maps a string key to its
 * PricingResult.
 */
package com.weldaza.fma.feature.book.appointment.domain.interactor

import app.booking.service.PricingResult
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository

class GetAppointmentInteractor(
    private val appointmentRepository: AppointmentRepository
) : UseCase2<String, PricingResult> {

    override suspend fun invoke(param: String?): PricingResult {
        // A null key throws IllegalArgumentException before the repository is reached.
        if (param == null) {
            throw IllegalArgumentException()
        }
        return appointmentRepository.getPricing(param)
    }
}
