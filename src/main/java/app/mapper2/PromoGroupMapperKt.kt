/*
 * Copies a promo group's id, name and description, by position, into a WapPromoGroupEntity.
 */
package app.mapper2

import com.weldaza.fma.core.domain.WapPromoGroupEntity
import entity.PromoGroupEntity

fun PromoGroupEntity.toWapPromoGroupEntity() = WapPromoGroupEntity(id, name, description)
