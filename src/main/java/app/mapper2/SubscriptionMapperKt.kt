package app.mapper2

import com.weldaza.fma.core.data.cache.entities.ObjectRefEntity
import com.weldaza.fma.core.domain.ServiceCategory2
import com.mindbodyonline.domain.ProgramType

/**
 * The autopay entry keeps only siteId. Every other id becomes a regular entry with its program
 * type parsed from programTypeName.
 */
fun ObjectRefEntity.toSubscription(): ServiceCategory2 {
    // an id of -99 marks the autopay category
    return if (id == -99L) {
        ServiceCategory2.AutoPayCategory(siteId)
    } else {
        ServiceCategory2.ServiceCategoryEntry(
            entityId = id,
            siteId = siteId,
            name = name,
            programType = ProgramType.fromString(programTypeName),

        )
    }
}
