/*
 * Use case that fills in the signed-in user and the site before asking the family account
 * repository for a business link. It wraps the answer so callers can tell "no lookup" apart from
 * "no link".
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.DataSource2 as DataSource
import app.data.repository.FamilyAccountRepository
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.book.data.ClassBookingSession
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink
import credentials.CredentialsManager
import params.GetSelectedUserBusinessLinkParam

/**
 * The selected user's link to a site (the param's site, else the selected one): the signed-in
 * identity user and the subscriber client the site knows them by, as the business-link repository
 * finds it (kept, else asked of the gateway; forceRefresh always asks). Null when nobody is signed
 * in or no site is selected; the result's link is null when the user is no client of the site yet.
 */
class GetSelectedUserBusinessLink(
    private val session: ClassBookingSession,
    private val credentialsManager: CredentialsManager,
    private val repository: FamilyAccountRepository,
) : UseCase2<GetSelectedUserBusinessLinkParam, UserBusinessLinkResult?> {

    override suspend fun invoke(params: GetSelectedUserBusinessLinkParam?): UserBusinessLinkResult? {
        val userId = session.userIdOrNull() ?: return null
        // The param's site wins over the credentials manager's current site. The stored site
        // string is wrapped in SiteId.
        val siteId = params?.siteId ?: credentialsManager.getCurrentSiteId()?.let(::SiteId) ?: return null
        // Only forceRefresh set to true selects LocalSource. False and a null param both leave the
        // source null, so the repository uses its default.
        val source = if (params?.forceRefresh == true) DataSource.LocalSource else null
        // A non-null result with a null link means the lookup ran. A null result means it never
        // ran.
        return UserBusinessLinkResult(repository.getUserBusinessLink(IdentityUserId(userId), siteId, source))
    }
}

/** A user's link to a site as it was looked up; [userBusinessLink] is null when there is none. */
data class UserBusinessLinkResult(val userBusinessLink: UserBusinessLink?)
