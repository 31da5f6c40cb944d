/*
 * Maps an (identity user id, site id) pair to a profile in a concurrent map. upsert builds the key
 * from the profile's own fields, and the getter builds the same pair from raw values.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.domain.SubscriberProfile
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the client profile of each identity user at each site in memory for the life of the
 * process (like [SubscriberInfoDao]).
 */
class SubscriberClientProfileDao {
    private val profiles = ConcurrentHashMap<Pair<String, Int>, SubscriberProfile>()

    /** Stores [profile] under its identity user and site, replacing what was there. */
    fun upsert(profile: SubscriberProfile) {
        // The key uses the unwrapped value of both ids, so it equals the plain String and Int pair
        // the getter builds.
        profiles[profile.identityUserId.value to profile.siteId.value] = profile
    }

    /** The profile stored for the identity user at the site, or null when none is. */
    fun getUserBusinessLink(identityUserId: String, siteId: Int): SubscriberProfile? =
        profiles[identityUserId to siteId]

    fun deleteAll() = profiles.clear()
}
