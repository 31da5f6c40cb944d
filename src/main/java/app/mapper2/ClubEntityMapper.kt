/*
 * Flattens a location info record into a ClubEntity row for the cache. Identifiers come straight
 * across, while name, address, phone, per-weekday hours and coordinates come from contactInfo. The
 * nested settings become a service entity through ServiceEntityMapper. The fitmetrixInfo state is
 * split into two string columns, which ClubMapper.toAccess later reads back into an FmxState.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.ClubEntity
import com.weldaza.fma.core.domain.FmxState
import com.weldaza.fma.core.domain.WapLocationInfoEntity

object ClubEntityMapper {
    fun toCacheEntity(info: WapLocationInfoEntity): ClubEntity = ClubEntity(
            id = info.id,
            siteId = info.siteId,
            locationId = info.locationId,
            name = info.contactInfo.name,
            address = info.contactInfo.address,
            address2 = info.contactInfo.address2,
            comments = info.contactInfo.comments,
            phone = info.contactInfo.phone,
            email = info.contactInfo.email,
            website = info.contactInfo.website,
            monday = info.contactInfo.businessHourMonday,
            tuesday = info.contactInfo.businessHourTuesday,
            wednesday = info.contactInfo.businessHourWednesday,
            thursday = info.contactInfo.businessHourThursday,
            friday = info.contactInfo.businessHourFriday,
            saturday = info.contactInfo.businessHourSaturday,
            sunday = info.contactInfo.businessHourSunday,
            latitude = info.contactInfo.latitude,
            longitude = info.contactInfo.longitude,
            buttonLabel = when (val fmx = info.fitmetrixInfo) {
                is FmxState.Enabled -> fmx.buttonLabel
                // Disabled is stored as an empty label and an empty template. ClubMapper.toAccess
                // treats an empty value in either column as Disabled, so an Enabled state with an
                // empty label or template also reads back as Disabled.
                FmxState.Disabled -> ""
            },
            urlTemplate = when (val fmx = info.fitmetrixInfo) {
                is FmxState.Enabled -> fmx.urlTemplate
                FmxState.Disabled -> ""
            },
            service = ServiceEntityMapper.toEntity(info.settings),
        )
}
