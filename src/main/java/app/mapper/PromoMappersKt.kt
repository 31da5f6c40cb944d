/*
 * Flattens the nested promo of each PromoEntity into a Promo; a missing promo or field becomes an
 * empty string, or 0 for number.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.PromoEntity
import com.weldaza.fma.model.Promo

fun PromoEntity.toDomainPromo(): Promo = Promo(
    title = promo?.title.orEmpty(),
    fullUrl = promo?.fullUrl.orEmpty(),
    link = promo?.link.orEmpty(),
    number = promo?.number ?: 0,
)

fun List<PromoEntity>.toDomainPromos(): List<Promo> = map { it.toDomainPromo() }
