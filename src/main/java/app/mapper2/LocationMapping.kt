/*
 * Copies a remote gender option into the domain type, attaching the site ID the caller passes
 * separately.
 */
package app.mapper2

import com.weldaza.fma.core.data.remote.GenderOption as RemoteGenderOption
import com.weldaza.fma.core.domain.GenderOption

fun RemoteGenderOption.toLocationInfo(siteId: Int): GenderOption =
    GenderOption(
        id = id,
        siteId = siteId,
        name = name,
        isActive = isActive,
        isSystem = isSystem,
    )
