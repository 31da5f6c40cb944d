package com.mindbodyonline.pickaspot.domain.usecase

/** The spot reservation use case that BookModuleDefinition registers, over the reservations lookup. */
class PickASpotReservationUseCase(
    @Suppress("unused") private val getReservations: GetReservations,
)
