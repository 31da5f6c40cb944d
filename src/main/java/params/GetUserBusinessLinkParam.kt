/*
 * Options for getting a user's business link; the user id must be passed but may be null, while
 * site defaults to unset and refresh to off.
 */
package params

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

data class GetUserBusinessLinkParam(
    val userId: IdentityUserId?,
    val siteId: SiteId? = null,
    val forceRefresh: Boolean = false
)
