package params

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * Asks for an identity user's subscriber client profile at a site; [isLocal] keeps the lookups to
 * what is stored.
 */
data class ClientProfileParam(
    val identityUserId: IdentityUserId,
    val siteId: SiteId,
    val isLocal: Boolean,
)
