/*
 * Passes a single page request from a UserPassesQuery straight through to UserPassesApi.
 */
package com.weldaza.fma.core.data.remote

import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import lanriria.UserPassesQuery

/** Reads a user's passes over [UserPassesApi]; the query's sort order is the cache's, so it is not sent. */
class RemoteUserPassesService(private val api: UserPassesApi) : UserPassesService {
    /**
     * Arguments follow the API's order: the site header, the user path, then the inactive flag and
     * the paging queries.
     */
    override suspend fun fetchUserPasses(params: UserPassesQuery): UserPassesResponse =
        api.getPasses(params.siteId, params.userId, params.includeInactive, params.pageNumber, params.pageSize)
}
