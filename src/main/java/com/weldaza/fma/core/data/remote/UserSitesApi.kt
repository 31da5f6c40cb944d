/*
 * Retrofit declarations for listing a user's sites and linking a subscriber to them.
 */
package com.weldaza.fma.core.data.remote

import com.mindbodyonline.domain.UserSite
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The sites a user has a client account at (User/{userId}/Sites).
 */
interface UserSitesApi {
    @GET("User/{userId}/Sites")
    suspend fun getUserSites(@Path("userId") userId: String): List<UserSite>

    /**
     * This has no return type, so success yields Unit and an error status throws Retrofit's HTTP
     * exception.
     */
    @POST("User/{userId}/Sites")
    suspend fun linkSubscriber(@Path("userId") userId: String, @Body body: Map<String, Long>)
}
