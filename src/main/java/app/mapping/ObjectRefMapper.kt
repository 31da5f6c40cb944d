/*
 * Converts a service category into an ObjectRefEntity for the cache.
 */
package app.mapping

import com.weldaza.fma.core.data.cache.entities.ObjectRefEntity
import com.weldaza.fma.core.domain.ServiceCategory2

/**
 * A regular entry stores its type's enum name, while the autopay category stores empty strings for
 * both type and image URL.
 */
fun ServiceCategory2.toEntity(): ObjectRefEntity = when (this) {
    is ServiceCategory2.ServiceCategoryEntry -> ObjectRefEntity(
        objectId = id,
        parentId = parentId,
        siteId = siteId,
        type = type.name,
        imageUrl = imageUrl,
    )
    // the autopay category is stored under a fixed object id
    is ServiceCategory2.AutoPayCategory -> ObjectRefEntity(
        objectId = -99L,
        parentId = parentId,
        siteId = siteId,
        imageUrl = "",
        type = "",
    )
}
