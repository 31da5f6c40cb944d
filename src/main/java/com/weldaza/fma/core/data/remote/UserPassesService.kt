/*
 * Declares one suspending call that maps a UserPassesQuery to a non-null UserPassesResponse.
 */
package com.weldaza.fma.core.data.remote

import lanriria.UserPassesQuery
import com.weldaza.fma.core.data.remote.model.UserPassesResponse

interface UserPassesService {
    suspend fun fetchUserPasses(params: UserPassesQuery): UserPassesResponse
}
