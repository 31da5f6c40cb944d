package app.mapper2

import com.weldaza.fma.core.data.cache.entities.LocationInfoEntity
import com.weldaza.fma.core.domain.WapLocationInfoEntity
import entity.PromoGroupEntity

/**
 * The id, siteId and locationId all come from club. Promo groups keep their order.
 */
fun LocationInfoEntity.toDomain(): WapLocationInfoEntity {
    val contactInfo = toClub(club, socialLinks)
    val settings = club.membership.toDomain()
    // Runs toAccess with club as its receiver.
    val fitmetrixInfo = with(club) {
        toAccess()
    }
    val promos = promoGroups.map(PromoGroupEntity::toWapPromoGroupEntity)
    return WapLocationInfoEntity(
        id = club.entityId,
        siteId = club.siteId,
        locationId = club.locationId,
        clubInfo = contactInfo,
        membersSiteSettings = settings,
        fitmetrixInfo = fitmetrixInfo,
        promoGroups = promos,
    )
}
