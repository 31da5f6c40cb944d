/*
 * Converts cached promos to model Promo objects field by field, one at a time or a whole list,
 * keeping list order.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.CachedPromo
import com.weldaza.fma.model.Promo

fun CachedPromo.toPromo() = Promo(
    id = id,
    title = title,
    description = description,
    imageUrl = imageUrl,
)

fun List<CachedPromo>.toPromos() = map { it.toPromo() }
