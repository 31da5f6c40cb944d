/*
 * Maps a remote pass to the domain pass, taking the active flag from the caller, parsing the three
 * date strings with the shared ISO format and replacing missing numbers with zero.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.Pass
import com.weldaza.fma.core.domain.Pass2
import com.mindbodyonline.domain.ProgramType
import html.SharedDateFormats

internal fun Pass.toPassModel(isActive: Boolean): Pass2 = Pass2(
    id = id ?: 0L,
    productId = productId ?: 0L,
    name = name.orEmpty(),
    isActive = isActive,
    expireDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(expirationDate),
    activatedDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(activatedDate),
    paymentDate = SharedDateFormats.ISO_DATETIME_FORMAT.parse(paymentDate),
    isUnlimited = isUnlimited ?: false,
    visits = (totalSessions ?: 0) - (sessionsRemaining ?: 0),
    limit = totalSessions ?: 0,
    programId = programId ?: 0,
    programType = ProgramType.fromString(programType),
    siteName = siteName.orEmpty(),
    siteId = siteId ?: 0L,
    clientId = clientId ?: 0L
)
