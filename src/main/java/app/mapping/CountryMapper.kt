/*
 * Maps cached country rows to Country2 domain objects field for field, either one at a time or as
 * a list in the same order.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.CountryEntity
import com.weldaza.fma.core.domain.Country2

internal fun CountryEntity.toCountry() = Country2(
    id = id,
    name = name,
    code = code,
    phoneCode = phoneCode
)

internal fun List<CountryEntity>.toCountries() = map { it.toCountry() }
