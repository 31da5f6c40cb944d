package businesslink

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Asks for one identity user's link to a site; [isLocal] keeps the lookup to what is stored.
 */
data class BusinessLinkParam(
    val identityUserId: IdentityUserId,
    val siteId: SiteId,
    val isLocal: Boolean,
)
