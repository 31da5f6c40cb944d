/*
 * Holds one list of related-user profiles in a volatile field. save replaces it as a whole, clear
 * resets it to null, and get returns whatever is held.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.data.cache.entities.ProfileEntity
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo

/**
 * Keeps the profiles of the users related to the signed-in one in memory for the life of the
 * process (like [SubscriberClientProfileDao]).
 */
class CachedRelatedUserIdentityInfoService {
    @Volatile
    private var profiles: List<ProfileEntity>? = null

    /** The kept profiles, or null when none were saved since the last clear. */
    fun getCachedUserIdentities(): List<ProfileEntity>? = profiles

    fun saveUserIdentities(identities: List<UserIdentityInfo.ProfileData>) {
        // Maps each identity to a profile by user id value, display name, first name and last
        // name. An empty input stores an empty list, not null.
        profiles = identities.map { ProfileEntity(it.userId.value, it.displayName, it.firstName, it.lastName) }
    }

    fun clearCache() {
        profiles = null
    }
}
