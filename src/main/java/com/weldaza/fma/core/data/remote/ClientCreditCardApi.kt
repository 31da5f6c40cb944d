package com.weldaza.fma.core.data.remote

import com.weldaza.fma.core.data.cache.entities.CreditCardEntity
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The credit card a client keeps on file at a site.
 */
interface ClientCreditCardApi {
    /** 204 (no body) when the client has no card on file. */
    @GET("sites/{siteId}/clients/{clientId}/creditCard")
    suspend fun getCreditCard(
        @Path("siteId") siteId: Int,
        @Path("clientId") clientId: String,
    ): Response<CreditCardEntity>
}
