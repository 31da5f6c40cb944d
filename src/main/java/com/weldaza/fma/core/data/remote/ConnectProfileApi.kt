/*
 * Retrofit declarations for three calls: reading the connect profile, asking for a verification
 * link, and reading a client's check-in id. The verification call returns a bare Response, so a
 * refused request shows in its status code and is not thrown.
 */
package com.weldaza.fma.core.data.remote

import com.google.gson.JsonObject
import com.mindbodyonline.domain.RemoteConnectUserProfile
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The signed-in user's connect profile, the verification link sent for it, and a client's
 * check-in id at a site.
 */
interface ConnectProfileApi {
    /**
     * Returns the parsed body, so a non-success status surfaces as Retrofit's HTTP exception.
     */
    @GET("User/{userId}/ConnectProfile")
    suspend fun getConnectProfile(@Path("userId") userId: String): RemoteConnectUserProfile

    /** Sends the user a new link to verify their e-mail address (for the site in the header). */
    @POST("User/{userId}/VerificationLink")
    suspend fun requestVerificationLink(
        @Header("siteId") siteId: Long,
        @Path("userId") userId: String,
    ): Response<Unit>

    /** Answers {"CheckInId": id}. */
    @GET("sites/{siteId}/clients/{clientId}/checkInId")
    suspend fun getCheckInId(
        @Path("siteId") siteId: Int,
        @Path("clientId") clientId: String,
    ): JsonObject
}
