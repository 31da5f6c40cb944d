/*
 * Copies a location into an InvoiceEntity field for field. The location's id becomes entityId,
 * kept alongside its separate locationId, coordinates and favourite flag.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.InvoiceEntity
import com.weldaza.fma.core.domain.WapLocationEntity

internal fun WapLocationEntity.toLocationEntity() = InvoiceEntity(
    entityId = id,
    address = address,
    city = city,
    country = country,
    state = state,
    locationName = locationName,
    siteId = siteId,
    locationId = locationId,
    latitude = latitude,
    longitude = longitude,
    isFavorite = isFavorite
)
