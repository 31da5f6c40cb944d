/*
 * Computes a human-readable distance from the user's last known position to each gym in a list,
 * keyed by the gym entity. It first reads the selected gym through
 * GetSelectedLocation.asSuspending. That gym becomes the start point whenever the device position
 * is unavailable. A null list returns an empty result without any lookups.
 */
package com.weldaza.fma.feature.location.domain.interactor

import android.content.Context
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.feature.location.util.toHumanDistance
import com.weldaza.fma.feature.location.util.getLastKnownLatLng
import com.google.android.gms.maps.model.LatLng

class GetDistanceToLocation constructor(
    private val getSelectedLocation: GetSelectedLocation,
    private val context: Context
) : UseCase2<GymLocationList?, DistanceResult> {
    override suspend operator fun invoke(param: GymLocationList?): DistanceResult {
        return if (param == null) DistanceResult(mapOf()) else calculateDistances(param)
    }

    private suspend fun calculateDistances(list: GymLocationList): DistanceResult {
        val selected = getSelectedLocation.asSuspending()
        // gym location -> formatted distance to it
        val mapIdentifier: MutableMap<WapLocationEntity, String> = mutableMapOf()
        val userLocation = getLastKnownLatLng(context)
        // With an empty list and a known position, the loop adds nothing, so the result is empty
        // either way.
        if (userLocation == null && list.isEmpty()) {
            return DistanceResult(mapOf())
        }

        // Gyms that compare equal share one map key, so a later one overwrites the earlier entry.
        list.forEach { eachGymLocation ->
            // falls back to the selected gym when the user's location is unknown
            val lastKnownLocation = getLastKnownLatLng(context) ?: LatLng(
                selected.latitude,
                selected.longitude
            )
            mapIdentifier[eachGymLocation] = toHumanDistance(
                startLat = lastKnownLocation.latitude,
                startLong = lastKnownLocation.longitude,
                lat = eachGymLocation.latitude,
                long = eachGymLocation.longitude
            )
        }
        return DistanceResult(mapIdentifier)
    }
}
