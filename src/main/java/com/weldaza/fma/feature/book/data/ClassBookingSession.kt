/*
 * Names who books and signs schedule requests. The user id comes from the subject of the identity
 * token payload, and the site id from the credentials. As an OkHttp interceptor it adds the stored
 * access token to each request, reading the token again on every call.
 */
package com.weldaza.fma.feature.book.data

import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.exception.ApplicationException
import com.weldaza.fma.feature.authentication.domain.interactor.GetIdentityTokenPayload
import credentials.CredentialsManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Who books: the signed-in client (the subject of the stored identity token) at the chosen site.
 * As an interceptor it signs the schedule calls with the client's access token when there is one.
 */
class ClassBookingSession(
    private val tokenStorage: TokenStorage,
    gson: Gson,
    private val credentialsManager: CredentialsManager,
) : Interceptor {
    /**
     * Built once over the same token storage the interceptor reads.
     */
    private val getIdentityTokenPayload = GetIdentityTokenPayload(tokenStorage, gson)

    /** The signed-in client's user id, or null when nobody is signed in. */
    fun userIdOrNull(): String? = getIdentityTokenPayload()?.subject

    /**
     * Throws instead of returning null when nobody is signed in.
     */
    fun userId(): String = userIdOrNull() ?: throw ApplicationException("Sign in to book a class")

    /** The site the app is set up for; the schedule calls name it in their siteId header. */
    fun siteId(): String = credentialsManager.getSiteId().orEmpty()

    /**
     * Runs for every request passing through the client this interceptor is installed in.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = tokenStorage.getToken()?.accessToken
        // A missing or empty token sends the request unchanged.
        val request = if (accessToken.isNullOrEmpty()) {
            chain.request()
        } else {
            // header() replaces any Authorization header already on the request.
            chain.request().newBuilder().header("Authorization", "Bearer $accessToken").build()
        }
        return chain.proceed(request)
    }
}
