package com.weldaza.fma.feature.book.domain.interactor.error

/** Check-in needs the device location, and the app has no location permission. */
class LocationPermissionsNotEnabledException : Exception("Location permissions are not enabled")
