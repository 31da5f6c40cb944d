/*
 * Assembles the location view from a cached location. Contact info combines the club with its
 * social links, settings come from the club's service, and access info comes from the club. Each
 * promo group is converted in order. All ids are taken from the club.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.LocationInfoEntity
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import entity.PromoGroupEntity

fun LocationInfoEntity.toDomain(): WapLocationInfoEntity {
    val contactInfo = ClubMapper.toClub(club, socialLinks)
    val settings = ServiceMapper.toDomain(club.service)
    val fitmetrixInfo = with(club) {
        ClubMapper.toAccess(this)
    }
    val promos = promoGroups.map(PromoGroupEntity::toWapPromoGroupEntity)
    return WapLocationInfoEntity(
        id = club.id,
        siteId = club.siteId,
        locationId = club.locationId,
        contactInfo = contactInfo,
        settings = settings,
        fitmetrixInfo = fitmetrixInfo,
        promos = promos,
    )
}
