package com.weldaza.fma.core.data.cache.entities

import androidx.room.Embedded
import androidx.room.Relation
import entity.PromoGroupEntity
import entity.SocialLinkEntity

/**
 * A cached gym read with its social links and promo groups.
 */
data class LocationInfoEntity(
    @Embedded val club: ClubEntity,
    @Relation(parentColumn = "id", entityColumn = "id")
    val socialLinks: List<SocialLinkEntity>,
    @Relation(parentColumn = "id", entityColumn = "promo_group_gym_id")
    val promoGroups: List<PromoGroupEntity>,
)
