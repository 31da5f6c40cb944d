package com.lorrenor.consplat.networking

import result.ApiFailure
import result.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

internal class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String,
) {
    private lateinit var baseUrl: String

    /**
     * Reads the lateinit baseUrl, so it throws UninitializedPropertyAccessException if baseUrl was
     * never assigned. For cartId "abc" the URL is "$baseUrl/carts/abc".
     */
    suspend fun getCart(cartId: String): ApiResult<CartV2, ApiFailure> {
        return execute(
            RequestType.GET,
            "$baseUrl/carts/$cartId",
            null,
            emptyMap(),
            httpClient,
            appId,
        )
    }

    internal enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE,
    }

    /**
     * T is reified so body<T>() can pick the deserializer at runtime, which is why the function
     * has to be inline.
     */
    private suspend inline fun <reified T : Any> execute(
        requestType: RequestType,
        url: String,
        requestBody: Any?,
        headers: Map<String, String> = emptyMap(),
        client: HttpClient,
        appId: String,
    ): ApiResult<T, ApiFailure> {
        // App-Id is put first, so a caller header with the same key replaces it.
        val requestHeaders = mutableMapOf<String, String>().apply {
            put("App-Id", appId)
            putAll(headers)
        }
        val response =
            try {
                when (requestType) {
                    RequestType.POST -> executeRequest(url, requestBody, requestHeaders, HttpMethod.Post, client)
                    RequestType.GET -> executeRequest(url, requestBody, requestHeaders, HttpMethod.Get, client)
                    RequestType.PUT -> executeRequest(url, requestBody, requestHeaders, HttpMethod.Put, client)
                    RequestType.DELETE -> executeRequest(url, requestBody, requestHeaders, HttpMethod.Delete, client)
                }
            } catch (e: UnresolvedAddressException) {
                return ApiResult.Failure(ApiFailure.Unreachable)
            } catch (e: SerializationException) {
                return ApiResult.Failure(ApiFailure.Deserialization)
            } catch (e: Exception) {
                e.printStackTrace()
                return ApiResult.Failure(ApiFailure.ServerError)
            }

        // Response bodies are decoded here, outside the try, so an exception thrown by body()
        // reaches the caller instead of becoming an ApiFailure.
        return when (response.status.value) {
            in 200..299 -> {
                val data = response.body<T>()
                ApiResult.Success(data)
            }

            400 -> {
                val data = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse(data))
            }

            401 -> {
                ApiResult.Failure(ApiFailure.Unauthorized)
            }

            404 -> {
                ApiResult.Failure(ApiFailure.NotFound)
            }

            405 -> {
                ApiResult.Failure(ApiFailure.MethodNotAllowed)
            }

            409 -> {
                ApiResult.Failure(ApiFailure.Conflict)
            }

            408 -> {
                ApiResult.Failure(ApiFailure.RequestTimeout)
            }

            413 -> {
                ApiResult.Failure(ApiFailure.PayloadTooLarge)
            }

            // A 422 with an unrecognised errorCode falls back to the generic ApiErrorResponse
            // carrying the parsed error.
            422 -> {
                val data = response.body<ConsPlatApiError>()
                // Gift card problems are reported as 422 with a specific error code
                when (
                    response.body<ConsPlatApiError>()
                        .errorCode
                ) {
                    "GiftCardPurchasedInStore" -> {
                        ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    }

                    "GiftCardInsufficientFunds" -> {
                        ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    }

                    else -> {
                        ApiResult.Failure(ApiFailure.ApiErrorResponse(data))
                    }
                }
            }

            in 500..599 -> {
                val data = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ServerErrorResponse(data))
            }

            else -> ApiResult.Failure(ApiFailure.ServerError)
        }
    }

    private suspend inline fun executeRequest(
        url: String,
        requestBody: Any? = null,
        headers: Map<String, String>,
        method: HttpMethod,
        client: HttpClient,
    ): HttpResponse {
        val request = client.prepareRequest {
            url(url)

            // Setting a header replaces any earlier value for that key rather than appending to
            // it.
            headers.forEach { (key, value) ->
                this.headers[key] = value
            }
            this.method = method

            // A null body leaves the request without content, which is how GET calls are sent.
            requestBody?.let {
                setBody(it)
            }
        }
        val response = request.execute()
        return response
    }
}
