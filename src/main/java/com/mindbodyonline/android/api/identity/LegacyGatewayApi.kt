/*
 * Declares one Retrofit endpoint whose path takes the user and site ids from its parameters.
 * Because it is a suspend function, it must be called from a coroutine. It returns the raw
 * Response, so the caller checks the status and body itself.
 */
package com.mindbodyonline.android.api.identity

import com.mindbodyonline.android.api.identity.model.PutBusinessLinkResponse
import retrofit2.Response
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The identity gateway's link of a user to a site: confirming it answers with the client the site
 * knows the user by.
 */
interface LegacyGatewayApi {
    @PUT("user/{userId}/businessLinks/{siteId}")
    suspend fun putBusinessLink(
        @Path("userId") userId: String,
        @Path("siteId") siteId: String,
    ): Response<PutBusinessLinkResponse>
}
