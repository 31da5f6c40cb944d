package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String,
    environment: ConsplatEnvironment = ConsplatEnvironment.PRODUCTION
) {
    private lateinit var baseUrl: String

    /**
     * Updates the checkout status of a cart.
     * @param cartId The ID of the cart associated with the checkout.
     * @return A [CartV2] object representing the updated cart, or an [ApiFailure].
     */
    suspend fun updateCheckoutStatus(cartId: String): ApiResult<CartV2, ApiFailure> {
        return requestData(
            url = "$baseUrl/carts/$cartId/updateCheckoutStatus",
            type = RequestType.POST
        )
    }

    enum class ConsplatEnvironment {
        PRODUCTION,
        DEVELOPMENT,
        STAGING
    }

    init {
        // The when covers every environment, so baseUrl is always set before any request can read
        // it.
        baseUrl = when (environment) {
            ConsplatEnvironment.PRODUCTION -> "https://api.production.example/unstable/webConsumer"
            ConsplatEnvironment.DEVELOPMENT -> "https://api.development.example/unstable/webConsumer"
            ConsplatEnvironment.STAGING -> "https://api.staging.example/unstable/webConsumer"
        }
    }

    /**
     * Enum representing the type of HTTP request.
     */
    enum class RequestType {
        POST, GET, PUT, DELETE
    }

    /**
     * A generic method to make network requests and parse the response into the expected data type.
     * Handles HTTP requests based on the provided method and headers.
     * @param url The endpoint URL.
     * @param type The type of HTTP request (POST, GET, DELETE, etc.).
     * @param header A map of headers to be included in the request.
     * @return The parsed response of type [T] on success, or an [ApiFailure].
     */
    private suspend inline fun <reified T> requestData(
        url: String,
        type: RequestType,
        header: Map<String, String> = emptyMap(),
    ): ApiResult<T, ApiFailure> {
        // App-Id goes in first, so an "App-Id" entry in the caller's header map replaces it.
        val headers = mutableMapOf("App-Id" to appId).apply {
            putAll(header)
        }
        // Only the request itself is guarded; parsing of the response body is not.
        val response = try {
            when (type) {
                RequestType.POST -> {
                    httpClient.post(url) {
                        headers.forEach { (k, v) -> this.headers[k] = v }
                    }
                }

                RequestType.GET -> {
                    httpClient.get(url) {
                        headers.forEach { (k, v) -> this.headers[k] = v }
                    }
                }

                RequestType.PUT -> {
                    httpClient.put(url) {
                        headers.forEach { (k, v) -> this.headers[k] = v }
                    }
                }

                RequestType.DELETE -> {
                    httpClient.delete(url) {
                        headers.forEach { (k, v) -> this.headers[k] = v }
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            // Any other exception, including network timeouts and cancellation, is printed and
            // mapped to ServerError2, so callers cannot tell it apart from an unmapped status
            // code.
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)
        }

        // Despite its name, this holds the numeric HTTP status code, not a body; every branch
        // below switches on it.
        val responseBody = response.status.value
        // Any 2xx status, including 204, is parsed as T; an empty body fails unless T accepts one.
        if (responseBody in 200..299) {
            val body = response.body<T>()
            return ApiResult.Success(body)
        }

        return when (responseBody) {
            400 -> {
                val error = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
            }

            401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            404 -> ApiResult.Failure(ApiFailure.NotFound)
            405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> ApiResult.Failure(ApiFailure.Conflict)
            408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            422 -> {
                // A 422 body is parsed before its code is checked, so a 422 whose body is not a
                // ConsPlatApiError throws here instead of returning a failure.
                val error = response.body<ConsPlatApiError>()
                // The body is read a second time here; this relies on the client allowing repeated
                // reads of the same response, otherwise the second call fails.
                val errorType = response.body<ConsPlatApiError>().code
                when (errorType) {
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(
                        ApiFailure.GiftCardInsufficientFunds
                    )

                    "GiftCardPurchasedInStore" -> ApiResult.Failure(
                        ApiFailure.GiftCardAlreadyPurchased
                    )

                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
                }
            }

            in 500..599 -> {
                val error = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(error))
            }

            else -> ApiResult.Failure(ApiFailure.ServerError2)
        }
    }
}
