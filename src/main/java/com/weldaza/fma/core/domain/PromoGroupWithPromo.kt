package com.weldaza.fma.core.domain

import com.weldaza.fma.model.Promo

/** A "What's hot" promo group with the promo it shows. */
data class PromoGroupWithPromo(
    val group: WapPromoGroupEntity,
    val promo: Promo?,
)
