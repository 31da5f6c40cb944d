/*
 * Writes a domain province into its cache row shape, copying each of the six fields as is.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.ProvinceEntity
import com.weldaza.fma.core.domain.Province2

/**
 * Holds no state, so toEntity gives the same row for the same province every time.
 */
object ProvinceMapper {
    /**
     * Field-for-field copy from domain province to cache row; the reverse of toProvince.
     */
    fun toEntity(province: Province2): ProvinceEntity = ProvinceEntity(
        id = province.id,
        name = province.name,
        code = province.code,
        countryCode = province.countryCode,
        countryName = province.countryName,
        countryId = province.countryId,
    )
}
