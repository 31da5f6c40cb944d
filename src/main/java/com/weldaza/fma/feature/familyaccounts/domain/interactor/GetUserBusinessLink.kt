package com.weldaza.fma.feature.familyaccounts.domain.interactor

import businesslink.BusinessLinkParam
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import credentials.CredentialsManager

/**
 * An identity user's link to a site: the subscriber client the site knows them by. The app keeps
 * the signed-in user's client at the selected site (stored at sign-in), so other users or sites
 * have no link (null).
 */
class GetUserBusinessLink(
    private val session: ClassBookingSession,
    private val credentialsManager: CredentialsManager,
) : UseCase2<BusinessLinkParam, UserBusinessLink?> {

    override suspend fun invoke(params: BusinessLinkParam?): UserBusinessLink? {
        val param = params ?: return null
        if (session.userIdOrNull() != param.identityUserId.value) return null
        if (credentialsManager.getCurrentSiteId() != param.siteId.value) return null
        val clientId = credentialsManager.getSubscriberClientId() ?: return null
        return UserBusinessLink(param.identityUserId, clientId, param.siteId)
    }
}
