/*
 * Keeps sites keyed by id in a concurrent map, and getAll returns them sorted by id. replaceAll
 * clears the map before inserting, so sites missing from the new list are dropped, and when an id
 * repeats, the last one wins.
 */
package com.weldaza.fma.core.data.cache

import com.mindbodyonline.domain.UserSite
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the sites the signed-in user has a client account at, in memory for the life of the
 * process.
 */
class UserSiteDao {
    private val sites = ConcurrentHashMap<Long, UserSite>()

    fun deleteAll() = sites.clear()

    fun getAll(): List<UserSite> = sites.values.sortedBy { it.id }

    /** Replaces what is kept with [userSites]. */
    fun replaceAll(userSites: List<UserSite>) {
        sites.clear()
        userSites.forEach { sites[it.id] = it }
    }
}
