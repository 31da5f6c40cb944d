package com.mindbodyonline.pickaspot.domain.usecase

import com.mindbodyonline.pickaspot.domain.ClassLocation
import com.mindbodyonline.pickaspot.domain.SpotIds
import com.mindbodyonline.pickaspot.domain.SpotReservation

/**
 * The client's spot reservation in one class, kept as [reservation] once loaded (each reservation
 * flow holds its own).
 */
class PickASpotReservationUseCase(
    private val getReservations: GetReservations,
) {
    var reservation: SpotReservation? = null
        private set

    suspend operator fun invoke(clientKey: String, classLocation: ClassLocation): SpotReservation? {
        val key = SpotIds.keyOf(classLocation.classId.value)
        reservation = getReservations(clientKey, mapOf(key to classLocation))[key]
        return reservation
    }
}
