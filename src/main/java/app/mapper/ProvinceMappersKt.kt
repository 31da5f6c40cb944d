/*
 * Copies provinces into Province2, turning a null name, code or country code into an empty string.
 * Every province is stamped with the caller's countryId, the same value for the whole list.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.Province
import com.weldaza.fma.core.domain.Province2

fun Province.toDomainProvince(countryId: Int): Province2 = Province2(
    id = id,
    name = name.orEmpty(),
    code = code.orEmpty(),
    countryCode = countryCode.orEmpty(),
    countryId = countryId,
)

fun List<Province>.toDomainProvinces(countryId: Int): List<Province2> = map { it.toDomainProvince(countryId) }
