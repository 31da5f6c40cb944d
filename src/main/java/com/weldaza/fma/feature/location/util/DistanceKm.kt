package com.weldaza.fma.feature.location.util

import android.location.Location

/** Distance in kilometres between the two points, whatever units the locale uses. */
internal fun distanceKm(startLat: Double, startLong: Double, lat: Double, long: Double): Double =
    FloatArray(1).also { Location.distanceBetween(startLat, startLong, lat, long, it) }[0] / 1000.0
