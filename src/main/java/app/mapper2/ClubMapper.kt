/*
 * Rebuilds domain club data from a cached ClubEntity. toClub assembles the contact info and
 * attaches the social links, which are stored separately. toAccess recovers the FmxState from the
 * two string columns that ClubEntityMapper wrote.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.ClubEntity
import com.weldaza.fma.core.domain.ContactInfo2
import com.weldaza.fma.core.domain.FmxState
import entity.SocialLinkEntity

object ClubMapper {
    /**
     * Social links are not part of ClubEntity, so the caller must load the links for the same club
     * and pass them in; an empty list yields contact info with no links.
     */
    fun toClub(clubEntity: ClubEntity, socialLinks: List<SocialLinkEntity>): ContactInfo2 = ContactInfo2(
            name = clubEntity.name,
            address = clubEntity.address,
            address2 = clubEntity.address2,
            comments = clubEntity.comments,
            phone = clubEntity.phone,
            email = clubEntity.email,
            website = clubEntity.website,
            businessHourMonday = clubEntity.monday,
            businessHourTuesday = clubEntity.tuesday,
            businessHourWednesday = clubEntity.wednesday,
            businessHourThursday = clubEntity.thursday,
            businessHourFriday = clubEntity.friday,
            businessHourSaturday = clubEntity.saturday,
            businessHourSunday = clubEntity.sunday,
            latitude = clubEntity.latitude,
            longitude = clubEntity.longitude,
            socialLinks = socialLinks.map { SocialLinkMapper.toDomain(it) },
        )

    fun toAccess(clubEntity: ClubEntity): FmxState {
        // Both columns must be non-empty for the club to count as enabled; for example, label
        // "Book" with an empty template gives Disabled.
        return if (clubEntity.buttonLabel.isNotEmpty() && clubEntity.urlTemplate.isNotEmpty()) {
            FmxState.Enabled(
                buttonLabel = clubEntity.buttonLabel,
                urlTemplate = clubEntity.urlTemplate,
            )
        } else {
            FmxState.Disabled
        }
    }
}
