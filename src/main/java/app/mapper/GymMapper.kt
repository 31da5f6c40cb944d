/*
 * Converts between the remote gym model and the domain location entity in both directions; going
 * to the domain side, missing ids and coordinates become zero and missing text becomes empty
 * strings.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.domain.WapLocationEntity

internal fun Gym.toDomainGym(): WapLocationEntity = WapLocationEntity(
    id = id?.toLong() ?: 0L,
    locationName = studio.orEmpty(),
    country = country.orEmpty(),
    city = city.orEmpty(),
    state = state.orEmpty(),
    address = address.orEmpty(),
    siteId = studioId?.toLong() ?: 0L,
    locationId = locationId?.toLong() ?: 0L,
    latitude = latitude ?: 0.0,
    longitude = longitude ?: 0.0,
    isFavorite = false,
)

internal fun WapLocationEntity.toGymModel(): Gym = Gym(
    id.toString(),
    locationName,
    country,
    city,
    state,
    address,
    locationName,
    siteId.toInt(),
    locationId.toString(),
    latitude,
    longitude,
    isFavorite,
)
