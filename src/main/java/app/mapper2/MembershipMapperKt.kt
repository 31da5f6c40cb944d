package app.mapper2

import com.weldaza.fma.core.data.cache.entities.PassEntity
import com.weldaza.fma.core.domain.Pass2
import com.mindbodyonline.domain.ProgramType
import html.SharedDateFormats

/**
 * This is a property getter, so every read re-parses all three dates and builds a new Pass2.
 */
val PassEntity.toMembership: Pass2
    get() {
        // Inside each initializer the local is not yet in scope, so the right side still reads the
        // entity's string field of the same name.
        val expirationDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(expirationDate)
        val activatedDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(activatedDate)
        val paymentDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(paymentDate)
        val programType = ProgramType.fromString(programTypeName)
        return Pass2(
            id = id,
            entityId = userId,
            name = name,
            active = isActive,
            expirationDate = expirationDate,
            activatedDate = activatedDate,
            paymentDate = paymentDate,
            isUnlimited = isUnlimited,
            visitCount = visitCount,
            maxVisits = maxVisits,
            durationDays = durationDays,
            programType = programType,
            description = description,
            siteId = siteId,
            ownerId = ownerId,
        )
    }
