package com.weldaza.fma.feature.book.domain.interactor.error

/** Check-in needs the precise device location, and only the approximate one is permitted. */
class PreciseLocationPermissionsNotEnabledException : Exception("Precise location permission is not enabled")
