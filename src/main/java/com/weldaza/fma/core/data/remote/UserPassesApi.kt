package com.weldaza.fma.core.data.remote

import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/** A user's passes at a site (named in the siteId header), one page at a time. */
interface UserPassesApi {
    /** Without [includeInactive] only the passes that are still active. */
    @GET("User/{userId}/Passes")
    suspend fun getPasses(
        @Header("siteId") siteId: Int,
        @Path("userId") userId: String,
        @Query("includeInactive") includeInactive: Boolean,
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int,
    ): UserPassesResponse
}
