/*
 * Maps cached province rows to Province2 domain objects, keeping each one's country code and name,
 * either one at a time or as an ordered list.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.ProvinceEntity
import com.weldaza.fma.core.domain.Province2

internal fun ProvinceEntity.toProvince() = Province2(
    id = id,
    name = name,
    code = code,
    countryCode = countryCode,
    countryName = countryName
)

internal fun List<ProvinceEntity>.toProvinces() = map { it.toProvince() }
