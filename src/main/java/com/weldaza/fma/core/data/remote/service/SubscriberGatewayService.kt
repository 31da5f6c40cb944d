/*
 * A single Retrofit suspend call that loads a site's subscriber info and returns the decoded body
 * directly, so HTTP errors surface as exceptions.
 */
package com.weldaza.fma.core.data.remote.service

import com.weldaza.fma.core.data.remote.model.GetSubscriberInfoResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The subscriber gateway: what a site knows about the signed-in user. A failed call throws.
 */
interface SubscriberGatewayService {
    @GET("subscribers/sites/{siteId}/info")
    suspend fun getSubscriberInfo(@Path("siteId") siteId: String): GetSubscriberInfoResponse
}
