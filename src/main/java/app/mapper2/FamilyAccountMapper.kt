/*
 * Builds a UserBusinessLink from a cached link row, wrapping the identity user id with of and
 * parsing the client and site ids with parse.
 */
package app.mapper2

import com.weldaza.fma.core.data.cache.entities.CachedUserBusinessLinkEntity
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink

object FamilyAccountMapper {
    /**
     * The arguments are positional, so their order must match the UserBusinessLink constructor:
     * identity user, client, then site.
     */
    fun toFamilyAccount(cachedLink: CachedUserBusinessLinkEntity): UserBusinessLink =
        UserBusinessLink(
            IdentityUserId.of(cachedLink.identityUserId),
            SubscriberClientId.parse(cachedLink.clientId),
            SiteId.parse(cachedLink.siteId),
        )
}
