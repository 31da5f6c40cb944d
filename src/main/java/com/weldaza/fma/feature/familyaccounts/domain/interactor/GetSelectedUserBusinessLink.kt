package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import credentials.CredentialsManager
import params.GetSelectedUserBusinessLinkParam

/**
 * The selected user's link to a site (the param's site, else the selected one): the signed-in
 * identity user and the subscriber client the site knows them by. Null when nobody is signed in or
 * no site is selected; the result's link is null when the user is no client of the site yet.
 */
class GetSelectedUserBusinessLink(
    private val session: ClassBookingSession,
    private val credentialsManager: CredentialsManager,
) : UseCase2<GetSelectedUserBusinessLinkParam, UserBusinessLinkResult?> {

    override suspend fun invoke(params: GetSelectedUserBusinessLinkParam?): UserBusinessLinkResult? {
        val userId = session.userIdOrNull() ?: return null
        val siteId = params?.siteId ?: credentialsManager.getCurrentSiteId()?.let(::SiteId) ?: return null
        val clientId = credentialsManager.getSubscriberClientId()
        return UserBusinessLinkResult(clientId?.let { UserBusinessLink(IdentityUserId(userId), it, siteId) })
    }
}

/** A user's link to a site as it was looked up; [userBusinessLink] is null when there is none. */
data class UserBusinessLinkResult(val userBusinessLink: UserBusinessLink?)
