package app.mapper2

import com.weldaza.fma.core.data.cache.entities.ObjectRefEntity
import com.weldaza.fma.core.domain.ServiceCategory2
import com.mindbodyonline.domain.ProgramType

/**
 * The autopay entry keeps only parentId and siteId. Any other id becomes a regular entry with its
 * program type parsed from programTypeName.
 */
fun ObjectRefEntity.toSubscription(): ServiceCategory2 {
    // an id of -99 marks the autopay category
    return if (id == -99L) {
        ServiceCategory2.AutoPayCategory(parentId, siteId)
    } else {
        ServiceCategory2.ServiceCategoryEntry(
            id = id,
            parentId = parentId,
            siteId = siteId,
            name = name,
            type = ProgramType.fromString(programTypeName),

        )
    }
}
