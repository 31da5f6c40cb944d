/*
 * Builds a PromoGroupEntity from a remote promo group, keeping its id and name and taking the gym
 * id and sort order from the caller, which decides the group's position.
 */
package app.mapper2

import com.weldaza.fma.core.domain.WapPromoGroupEntity
import entity.PromoGroupEntity

object PromoGroupMapper {
    fun toPromoGroup(wapPromoGroupEntity: WapPromoGroupEntity, gymId: Int, sortOrder: Int) = PromoGroupEntity(
        id = wapPromoGroupEntity.id,
        name = wapPromoGroupEntity.name,
        gymId = gymId,
        sortOrder = sortOrder,
    )

}
