/*
 * Builds a ClientProfile from a UserSite. The user, site and site client ids are wrapped in their
 * typed id classes with of, while id and site name are copied.
 */
package app.mapper2

import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.mindbodyonline.domain.UserSite
import connect.ConnectUserId

fun UserSite.toDomain() = ClientProfile(
    id = id,
    parentId = ConnectUserId.of(userId),
    siteId = SiteId.of(siteId),
    siteName = siteName,
    clientId = SubscriberClientId.of(siteClientId),
)
