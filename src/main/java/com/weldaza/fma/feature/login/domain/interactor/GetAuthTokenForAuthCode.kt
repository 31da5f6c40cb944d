/*
 * Runs the AppAuth token exchange over OkHttp. The authorization response builds the token
 * request, and its parameters plus client_id are posted as a form to the configured token
 * endpoint. The JSON reply is then parsed into an AppAuth TokenResponse. The blocking call runs on
 * the IO dispatcher. An error status maps the body's error field onto AppAuth's token request
 * errors, and a transport failure becomes a network error.
 */
package com.weldaza.fma.feature.login.domain.interactor

import com.weldaza.fma.feature.login.domain.interactor.exception.ThirdPartyAuthException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Exchanges the provider's authorization code for tokens at the provider's token endpoint. A refused
 * exchange throws a [ThirdPartyAuthException] with the provider's error.
 */
class GetAuthTokenForAuthCode(private val client: OkHttpClient) {

    suspend operator fun invoke(authCodeResponse: AuthorizationResponse): TokenResponse = withContext(Dispatchers.IO) {
        val tokenRequest = authCodeResponse.createTokenExchangeRequest()
        val form = FormBody.Builder().apply {
            tokenRequest.requestParameters.forEach { (key, value) -> add(key, value) }
            add("client_id", tokenRequest.clientId)
        }.build()
        val call = client.newCall(
            Request.Builder().url(tokenRequest.configuration.tokenEndpoint.toString()).post(form).build(),
        )
        // Only IOException is caught here, so the ThirdPartyAuthException thrown for an error
        // status passes through unchanged.
        val body = try {
            call.execute().use { response ->
                val text = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw ThirdPartyAuthException(
                        AuthorizationException.TokenRequestErrors.byString(errorCode(text))
                    )
                }
                text
            }
        } catch (e: IOException) {
            throw ThirdPartyAuthException(AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.NETWORK_ERROR, e))
        }
        // Parsing runs only after a successful status, on the full body text read above.
        TokenResponse.Builder(tokenRequest).fromResponseJsonString(body).build()
    }

    /**
     * Reads the OAuth error code from a JSON body such as {"error":"invalid_grant"}. A body that
     * isn't JSON, or a missing or empty error field, gives null.
     */
    private fun errorCode(body: String): String? =
        runCatching { org.json.JSONObject(body).optString("error").ifEmpty { null } }.getOrNull()
}
