/*
 * Maps a cached location row to a gender option, copying id, name and both flags, with biId going
 * into siteId.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.CacheLocationEntity
import com.weldaza.fma.core.domain.GenderOption

fun CacheLocationEntity.toGenderOption(): GenderOption =
    GenderOption(
        id = this.id,
        siteId = this.biId,
        name = this.name,
        isActive = this.isActive,
        isSystem = this.isSystem
    )
