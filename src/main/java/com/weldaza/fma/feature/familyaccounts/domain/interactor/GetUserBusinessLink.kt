/*
 * Use case that maps a BusinessLinkParam onto the repository call, choosing the data source from
 * the param's local flag.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.DataSource2 as DataSource
import app.data.repository.FamilyAccountRepository
import businesslink.BusinessLinkParam
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.UserBusinessLink

/**
 * An identity user's link to a site: the subscriber client the site knows them by, or null when
 * they have none there. A local param asks the gateway (and keeps the answer), as the profile
 * lookup beside it does; otherwise a kept link is served first.
 */
class GetUserBusinessLink(
    private val repository: FamilyAccountRepository,
) : UseCase2<BusinessLinkParam, UserBusinessLink?> {

    override suspend fun invoke(params: BusinessLinkParam?): UserBusinessLink? {
        // A null param returns null instead of throwing, so callers cannot tell it apart from a
        // user with no link.
        val param = params ?: return null
        val source = if (param.isLocal) DataSource.LocalSource else null
        return repository.getUserBusinessLink(param.identityUserId, param.siteId, source)
    }
}
