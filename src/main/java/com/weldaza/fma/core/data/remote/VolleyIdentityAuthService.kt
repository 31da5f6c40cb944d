/*
 * Every grant goes through postTokenRequest, which builds a Volley StringRequest for each call and
 * suspends until it answers. The grant methods differ only in the form fields they send. A
 * successful body is parsed with Gson and given a local expiration. A parse failure fails the call
 * the same way a network error does.
 */
package com.weldaza.fma.core.data.remote

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import kotlinx.coroutines.suspendCancellableCoroutine
import tokendata.TokenResponse
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * [IdentityAuthService] over Volley: each call is a form-encoded POST to the token endpoint of the
 * current environment's identity service. A failed call resumes with Volley's error, so callers
 * can read the reply it carries.
 */
class VolleyIdentityAuthService(
    private val requestQueue: RequestQueue,
    private val environmentManager: EnvironmentManager,
    private val gson: Gson,
) : IdentityAuthService {

    override suspend fun requestAccessToken(
        baseHeader: String,
        username: String,
        password: String,
        scope: String,
        grantType: String,
    ): TokenResponse = postTokenRequest(
        baseHeader,
        mapOf(
            "grant_type" to grantType,
            "username" to username,
            "password" to password,
            "scope" to scope,
        ),
    )

    /**
     * grant_type is fixed here. The caller's token becomes subject_token, and it is typed as an
     * access token.
     */
    override suspend fun exchangeAccessToken(
        baseHeader: String,
        accessToken: String,
        authScope: String,
    ): TokenResponse = postTokenRequest(
        baseHeader,
        mapOf(
            "grant_type" to TOKEN_EXCHANGE_GRANT,
            "subject_token" to accessToken,
            "subject_token_type" to ACCESS_TOKEN_TYPE,
            "scope" to authScope,
        ),
    )

    override suspend fun refreshAccessToken(
        baseHeader: String,
        refreshToken: String,
        authScope: String,
        grantType: String,
    ): TokenResponse = postTokenRequest(
        baseHeader,
        mapOf(
            "grant_type" to grantType,
            "refresh_token" to refreshToken,
            "scope" to authScope,
        ),
    )

    /**
     * Null credentials are sent as empty fields rather than left out, and the captcha key is sent
     * as its decimal text.
     */
    override suspend fun loginWithPassword(
        baseHeader: String,
        username: String?,
        password: String?,
        authScope: String,
        grantType: String,
        captchaKey: Long,
    ): TokenResponse = postTokenRequest(
        baseHeader,
        mapOf(
            "grant_type" to grantType,
            "username" to username.orEmpty(),
            "password" to password.orEmpty(),
            "captcha_key" to captchaKey.toString(),
            "scope" to authScope,
        ),
    )

    /**
     * The identity URL is read when each request is built, so a change of environment applies to
     * the next call.
     */
    private suspend fun postTokenRequest(baseHeader: String, form: Map<String, String>): TokenResponse =
        suspendCancellableCoroutine { continuation ->
            val request = object : StringRequest(
                Request.Method.POST,
                environmentManager.identityBaseUrl() + TOKEN_PATH,
                { body ->
                    val parsed = runCatching { parseToken(body) }
                    parsed.onSuccess { continuation.resume(it) }
                    // A body that fails to parse fails the call rather than throwing inside
                    // Volley's callback.
                    parsed.onFailure { continuation.resumeWithException(it) }
                },
                { error -> continuation.resumeWithException(error) },
            ) {
                // Only the Authorization header is sent, and the caller's value is used as given.
                override fun getHeaders(): MutableMap<String, String> = mutableMapOf("Authorization" to baseHeader)

                // Volley form-encodes these params as the POST body.
                override fun getParams(): MutableMap<String, String> = form.toMutableMap()
            }
            // Cancelling the coroutine cancels the Volley request, so no callback reaches a
            // continuation that is no longer waiting.
            continuation.invokeOnCancellation { request.cancel() }
            requestQueue.add(request)
        }

    /**
     * The reply's JSON with its expiration set from expires_in, counted from now.
     */
    private fun parseToken(body: String): TokenResponse {
        // Gson gives null for an empty body, and that null becomes this error.
        val token = gson.fromJson(body, TokenResponse::class.java)
            ?: throw IllegalStateException("Empty token response")
        // The expiration is counted from when the reply is parsed, so expiresIn 3600 sets it one
        // hour after now.
        token.expiration = Calendar.getInstance().apply { add(Calendar.SECOND, token.expiresIn) }
        return token
    }

    private companion object {
        const val TOKEN_PATH = "connect/token"
        const val TOKEN_EXCHANGE_GRANT = "urn:ietf:params:oauth:grant-type:token-exchange"
        const val ACCESS_TOKEN_TYPE = "urn:ietf:params:oauth:token-type:access_token"
    }
}
