/*
 * Returns the app's unique site IDs that also appear among the user's sites. Only the first
 * emission of the user-sites flow is used, and a refresh is forced only when the request asks for
 * it.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import androidx.compose.runtime.internal.StabilityInferred
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import kotlinx.coroutines.flow.first
import request.GetUserSiteIdsParam as UserSiteIdsRequest
import request.GetUserSitesParam

@StabilityInferred(parameters = 0)
class GetUserSiteIds(
    private val getUniqueAppSiteIds: GetUniqueAppSiteIds,
    private val getUserSites: GetUserSitesInteractor
) : UseCase2<UserSiteIdsRequest, Set<SiteId>> {

    override suspend fun invoke(param: UserSiteIdsRequest?): Set<SiteId> {
        val userSiteIds = getUserSites(
            param = GetUserSitesParam(param?.forceRefresh == true),
        ).first().map { userSite -> userSite.siteId }

        // The app list drives the result, so IDs the user has but the app lacks are dropped.
        return getUniqueAppSiteIds()
            .filter { it in userSiteIds }
            .toSet()
    }
}
