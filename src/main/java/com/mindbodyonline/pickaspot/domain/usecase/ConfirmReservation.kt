package com.mindbodyonline.pickaspot.domain.usecase

import com.mindbodyonline.pickaspot.domain.ClassLocation
import com.mindbodyonline.pickaspot.domain.SpotReservation

/**
 * Whether the client holds a confirmed spot in the class: the reservation, read anew, when it is
 * [SpotReservation.Status.CONFIRMED], else null.
 */
class ConfirmReservation(
    private val reservationUseCase: PickASpotReservationUseCase,
) {
    suspend operator fun invoke(clientKey: String, classLocation: ClassLocation): SpotReservation? =
        reservationUseCase(clientKey, classLocation)?.takeIf { it.status == SpotReservation.Status.CONFIRMED }
}
