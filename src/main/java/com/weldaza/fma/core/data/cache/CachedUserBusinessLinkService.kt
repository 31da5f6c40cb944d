/*
 * Stores user-site links in a concurrent map under the entity's key. It looks them up with a key
 * built from the user id and the site id.
 */
package com.weldaza.fma.core.data.cache

import app.mapping.toFamilyAccountEntity
import com.weldaza.fma.core.data.cache.entities.CachedUserBusinessLinkEntity
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps each identity user's link to a site in memory for the life of the process (like
 * [SubscriberClientProfileDao]), under the entity's key.
 */
class CachedUserBusinessLinkService {
    /**
     * Saves and reads may come from any thread, and nothing is ever removed from the map.
     */
    private val links = ConcurrentHashMap<String, CachedUserBusinessLinkEntity>()

    /** Stores [userBusinessLink], replacing the link kept for the same user and site. */
    fun saveBusinessLink(userBusinessLink: UserBusinessLink) {
        // The lookup joins the user id and site id with no separator. A saved link is found only
        // when the entity's key is built the same way.
        val entity = userBusinessLink.toFamilyAccountEntity()
        links[entity.key] = entity
    }

    /** The link kept for the identity user at the site, or null when none is. */
    fun getBusinessLink(identityUserId: String, siteId: Long): CachedUserBusinessLinkEntity? =
        links["$identityUserId$siteId"]
}
