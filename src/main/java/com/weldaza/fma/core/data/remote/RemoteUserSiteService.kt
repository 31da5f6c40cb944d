/*
 * Supplies the session user to the sites request. Linking sends the user id as path text and the
 * subscriber id in a one-key JSON body.
 */
package com.weldaza.fma.core.data.remote

import com.mindbodyonline.domain.UserSite
import com.weldaza.fma.feature.book.data.ClassBookingSession

/**
 * [UserSiteService] over [UserSitesApi] for the signed-in user.
 */
class RemoteUserSiteService(
    private val api: UserSitesApi,
    private val session: ClassBookingSession,
) : UserSiteService {

    /**
     * Fails with IllegalStateException before any request when nobody is signed in.
     */
    override suspend fun fetchUserSites(): List<UserSite> =
        api.getUserSites(checkNotNull(session.userIdOrNull()) { "No user is signed in" })

    override suspend fun linkSubscriber(userId: Long, subscriberId: Long) =
        api.linkSubscriber(userId.toString(), mapOf("SubscriberId" to subscriberId))
}
