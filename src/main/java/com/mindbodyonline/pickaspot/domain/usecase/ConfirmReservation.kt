package com.mindbodyonline.pickaspot.domain.usecase

/** The reservation confirmation that BookModuleDefinition registers, over the reservation use case. */
class ConfirmReservation(
    @Suppress("unused") private val reservationUseCase: PickASpotReservationUseCase,
)
