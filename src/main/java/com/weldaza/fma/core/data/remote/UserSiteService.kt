package com.weldaza.fma.core.data.remote

import com.mindbodyonline.domain.UserSite

/**
 * Service interface for user site operations.
 */
@annotations.RemoteService
interface UserSiteService {
    /**
     * Fetches the user sites.
     */
    suspend fun fetchUserSites(): List<UserSite>

    /**
     * Links a subscriber to a user.
     */
    suspend fun linkSubscriber(userId: Long, subscriberId: Long)
}
