/*
 * Requests access tokens over HTTP and returns an AccessTokenResult instead of throwing. Each
 * grant is serialized into a POST to the configured token URL with the client's basic
 * Authorization header. The call runs synchronously on the calling thread. A successful response
 * is deserialized into Success. A non-successful status becomes Failure with an exception built
 * from the body and status code. A missing body, an I/O error or a deserializer error also becomes
 * Failure.
 */
package app.auth.okhttp

import app.responses.AccessTokenResult
import app.responses.buildHttpException

import grant.TokenGrantRequest

import serializer.TokenRequestSerializer

import client.TokenGrantClient

import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration

import java.io.IOException

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OkHttpTokenClient(
    private val okHttpClient: OkHttpClient,
    private val tokenRequestSerializer: TokenRequestSerializer,
    private val tokenResponseDeserializer: TokenResponseDeserializer
) : TokenGrantClient {

    private fun buildTokenRequest(
        tokenGrantRequest: TokenGrantRequest,
        clientConfiguration: ClientConfiguration,
        serializer: TokenRequestSerializer
    ): Request =
        Request.Builder()
            .url(clientConfiguration.tokenGrantUrl)
            .header(HEADER_AUTHORIZATION, clientConfiguration.basicToken)
            .post(serializer.serialize(tokenGrantRequest))
            .build()

    private fun newTokenCall(tokenGrant: TokenGrantRequest, clientConfiguration: ClientConfiguration): Call {
        val request = buildTokenRequest(tokenGrant, clientConfiguration, tokenRequestSerializer)
        return okHttpClient.newCall(request)
    }

    /**
     * Only a successful status reaches the deserializer, and the body is read while the caller's
     * use block still holds the response open.
     */
    private fun parseTokenResponse(response: Response): AccessTokenResult =
        response.body?.let { body ->
            if (response.isSuccessful) {
                // Any exception from the deserializer is caught, not only IOException, so an
                // unreadable token body yields Failure rather than propagating.
                return@let try {
                    AccessTokenResult.Success(tokenResponseDeserializer.deserialize(body.source()))
                } catch (e: Exception) {
                    AccessTokenResult.Failure(e)
                }
            } else AccessTokenResult.Failure(body.buildHttpException(response.code))
        } ?: AccessTokenResult.Failure(IOException("No response body."))

    override fun requestAccessToken(
        tokenGrant: TokenGrantRequest,
        clientConfiguration: ClientConfiguration
    ): AccessTokenResult {
        // IOException from execute, including network errors and cancellation through the client's
        // dispatcher, becomes Failure.
        return try {
            val call = newTokenCall(tokenGrant, clientConfiguration)
            // execute blocks until a response arrives, and use closes the response after parsing
            // even if parsing throws.
            call.execute().use { response -> parseTokenResponse(response) }
        } catch (e: IOException) {
            AccessTokenResult.Failure(e)
        }
    }

    companion object {
        private const val HEADER_AUTHORIZATION = "Authorization"
    }
}
