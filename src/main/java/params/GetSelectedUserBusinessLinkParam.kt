/*
 * Options for getting the selected business link; refresh is off and site unset by default.
 */
package params

import com.weldaza.fma.core.domain.SiteId

data class GetSelectedUserBusinessLinkParam(
    val forceRefresh: Boolean = false,
    val siteId: SiteId? = null
)
