/*
 * Maps a cached InvoiceEntity to a WapLocationEntity field by field, so entityId becomes the
 * location id and the favorite flag is carried over. No value is changed or defaulted on the way.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.InvoiceEntity
import com.weldaza.fma.core.domain.WapLocationEntity

object InvoiceMapper {
    fun toInvoice(invoiceEntity: InvoiceEntity): WapLocationEntity = WapLocationEntity(
        id = invoiceEntity.entityId,
        locationName = invoiceEntity.locationName,
        country = invoiceEntity.country,
        city = invoiceEntity.city,
        state = invoiceEntity.state,
        address = invoiceEntity.address,
        siteId = invoiceEntity.siteId,
        locationId = invoiceEntity.locationId,
        latitude = invoiceEntity.latitude,
        longitude = invoiceEntity.longitude,
        isFavorite = invoiceEntity.isFavorite,
    )
}
