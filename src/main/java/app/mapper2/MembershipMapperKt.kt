/*
 * Exposes a PassEntity as a Pass2 through an extension property. The getter parses the expiry,
 * start and payment date strings with the shared ISO datetime format, and resolves the program
 * type from its name. Other fields are copied across unchanged.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.PassEntity
import com.weldaza.fma.core.domain.Pass2
import com.mindbodyonline.domain.ProgramType
import html.SharedDateFormats

/**
 * Being a getter, every read parses the dates again and builds a new Pass2; nothing is cached.
 */
val PassEntity.toMembership: Pass2
    get() {
        // Inside the paymentDate initializer the local is not yet in scope, so the right side still
        // reads the entity's string field of the same name.
        val expirationDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(expireDate)
        val activatedDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(startDate)
        val paymentDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(paymentDate)
        val programType = ProgramType.fromString(programTypeName)
        // The status goes through the enum's valueOf, so a status string that matches no
        // Pass2.Status constant throws IllegalArgumentException.
        return Pass2(
            id = id,
            clientId = clientId,
            name = name,
            isActive = isActive,
            expireDate = expirationDate,
            activatedDate = activatedDate,
            paymentDate = paymentDate,
            isUnlimited = isUnlimited,
            visits = visits,
            limit = limit,
            isAutoRenew = isAutoRenew,
            price = price,
            status = Pass2.Status.valueOf(status),
            type = type,
            expiresAt = expiresAt,
            balance = balance,
            durationDays = durationDays,
            programType = programType,
            description = description,
            siteId = siteId,
        )
    }
