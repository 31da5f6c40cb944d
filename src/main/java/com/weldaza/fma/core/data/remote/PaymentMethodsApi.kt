/*
 * Retrofit declarations for the wallet. Each call names the site in a siteId header and the user
 * in the path. The reads and the add return parsed bodies, so an error status throws. The delete
 * returns a bare Response, and the caller checks its status.
 */
package com.weldaza.fma.core.data.remote

import com.google.gson.JsonObject
import com.mindbodyonline.android.api.sales.model.payments.PaymentMethod
import retrofit2.Response
import com.mindbodyonline.android.api.sales.model.pos.ConnectCreditCardPaymentAddRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * The signed-in user's wallet at a site (named in the siteId header): saved payment methods and
 * account balance.
 */
interface PaymentMethodsApi {
    /**
     * This uses the same path as addPaymentMethod; only the HTTP method tells a read from an add.
     */
    @GET("User/{userId}/PaymentMethods")
    suspend fun getPaymentMethods(
        @Header("siteId") siteId: Int,
        @Path("userId") userId: String,
    ): List<PaymentMethod>

    /** Answers {"Balance": amount}. */
    @GET("User/{userId}/AccountBalance")
    suspend fun getAccountBalance(
        @Header("siteId") siteId: Int,
        @Path("userId") userId: String,
    ): JsonObject

    /** Keeps the card [request] in the user's wallet; answers the stored method. */
    @POST("User/{userId}/PaymentMethods")
    suspend fun addPaymentMethod(
        @Header("siteId") siteId: Int,
        @Path("userId") userId: String,
        @Body request: ConnectCreditCardPaymentAddRequest,
    ): PaymentMethod

    /**
     * id is the method's own id and goes in the path after the user's id.
     */
    @DELETE("User/{userId}/PaymentMethods/{id}")
    suspend fun deletePaymentMethod(
        @Header("siteId") siteId: Int,
        @Path("userId") userId: String,
        @Path("id") id: String,
    ): Response<Unit>
}
