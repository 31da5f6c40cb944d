/*
 * Flattens a pass into its cache entity for one user, formatting its three dates as strings with
 * the shared date format and storing status and program type by name.
 */
package app.mapping

import html.SharedDateFormats
import com.weldaza.fma.core.data.cache.entities.PassEntity
import com.weldaza.fma.core.domain.Pass2

/**
 * userId does not come from the pass, so the caller supplies it; startDate is filled from the
 * activation date.
 */
internal fun Pass2.toMembershipEntity(userId: String): PassEntity {
    return PassEntity(
        id = id,
        clientId = clientId,
        name = name,
        visits = visits,
        limit = limit,
        isActive = isActive,
        expireDate = SharedDateFormats.dateFormat.format(expireDate),
        startDate = SharedDateFormats.dateFormat.format(activatedDate),
        paymentDate = SharedDateFormats.dateFormat.format(paymentDate),
        isAutoRenew = isAutoRenew,
        price = price,
        status = status.name,
        type = type,
        expiresAt = expiresAt,
        balance = balance,
        userId = userId,
        isUnlimited = isUnlimited,
        programTypeName = programType.name,
        durationDays = durationDays,
        description = description,
        siteId = siteId,
    )
}
