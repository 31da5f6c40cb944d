/*
 * Location helpers that read the device's last GPS fix and measure distances between coordinate
 * pairs. getDistance and toHumanDistance report kilometres or miles depending on the default
 * locale, and toHumanDistance formats the result with the shared decimalFormat. distanceMeters
 * stays in metres. centralAngle uses the spherical law of cosines rather than the platform
 * distance call.
 */
package com.weldaza.fma.feature.location.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.weldaza.fma.util.LocaleUtils
import com.weldaza.fma.util.LocationPermissionChecker
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import mapping.decimalFormat

/**
 * The permission check below guards the call this lint suppression covers. The result is null when
 * permission is missing or the GPS provider has no cached fix.
 */
@SuppressLint("MissingPermission")
internal fun getLastKnownLatLng(context: Context): LatLng? =
    if (LocationPermissionChecker.hasLocationPermission(context)) {
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?.let { LatLng(it.latitude, it.longitude) }
    } else null

/** Central angle in radians between this (latitude, longitude) pair and the given point. */
internal fun Pair<Double, Double>.centralAngle(lat: Double, long: Double): Double =
    acos(
        sin(Math.toRadians(90 - first)) * sin(Math.toRadians(90 - lat)) +
                cos(Math.toRadians(90 - first)) * cos(Math.toRadians(90 - lat)) * cos(
            Math.toRadians(second) - Math.toRadians(long)
        )
    )

/** Distance in kilometres, or in miles where the default locale does not use metric units. */
internal fun getDistance(startLat: Double, startLong: Double, lat: Double, long: Double): Double {
    // distanceBetween writes the distance in metres into results[0], and only that entry is read.
    val results = FloatArray(1)
    Location.distanceBetween(lat, long, startLat, startLong, results)
    return if (LocaleUtils.usesMetric(Locale.getDefault())) {
        results[0] / 1000.0
    } else {
        // There are 1609.344 metres in a mile; for example, 5000 m becomes about 3.11 miles, or
        // 5.0 km in metric locales.
        results[0] / 1609.344
    }
}

/**
 * Gives metres from this location to the given point, with no locale-based unit conversion.
 */
internal fun Location.distanceMeters(lat: Double, long: Double): Float =
    FloatArray(1).also { Location.distanceBetween(lat, long, latitude, longitude, it) }[0]

internal fun toHumanDistance(startLat: Double, startLong: Double, lat: Double, long: Double): String =
    decimalFormat.format(getDistance(startLat, startLong, lat, long))
