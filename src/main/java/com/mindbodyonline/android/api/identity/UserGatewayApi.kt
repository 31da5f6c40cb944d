/*
 * Declares one Retrofit suspend call with no parameters that fetches the account and returns the
 * raw Response, leaving status checks to the caller.
 */
package com.mindbodyonline.android.api.identity

import com.mindbodyonline.android.api.identity.model.UserAccountResponse
import retrofit2.Response
import retrofit2.http.GET

/**
 * The identity gateway's view of the signed-in user's account.
 */
interface UserGatewayApi {
    @GET("account")
    suspend fun getUserAccount(): Response<UserAccountResponse>
}
