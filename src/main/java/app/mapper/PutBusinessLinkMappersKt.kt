/*
 * Turns a business-link response into a UserBusinessLink in which each id is optional. A null user
 * id becomes IdentityUserId.empty(). A null client or site id skips parsing entirely and hands
 * null to orEmpty.
 */
package app.mapper

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import com.mindbodyonline.android.api.identity.model.PutBusinessLinkResponse

fun PutBusinessLinkResponse.toFamilyAccount() = UserBusinessLink(
    identityUserId = userId?.let { IdentityUserId.of(it) } ?: IdentityUserId.empty(),
    clientId = SubscriberClientId.orEmpty(clientId?.let { SubscriberClientId.parse(it) }),
    siteId = SiteId.orEmpty(siteId?.let { SiteId.parse(it) }),
)
