package com.lorrenor.consplat.networking

import results.ApiFailure
import results.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
   ) {

    /**
     * Must be assigned before any request is built, because reading a lateinit property before
     * assignment throws.
     */
    private lateinit var baseUrl: String
    private val httpClient = getPlatformKtorClient()
    /**
     * An empty platform app id falls back to the fixed sample id, so the App-Id header is never
     * empty.
     */
    private val appId: String = getPlatformAppId().ifEmpty { "Sample-App-Id" }

    /**
     * On success, the decoded CartV2 from the response is returned.
     */
    suspend fun removeGiftCard(cartId: String, giftCardId: String): ApiResult<CartV2, ApiFailure> {
        return handleRequest(
            endpoint = "$baseUrl/carts/$cartId/giftCards/$giftCardId",
            method = RequestType.DELETE,
        )
    }

    // Sends the request and maps the HTTP status of the response to an ApiResult.
    private suspend inline fun <reified T : Any> handleRequest(
        endpoint: String,
        method: RequestType,
        requestBody: Any? = null,
        authToken: String? = null,
    ): ApiResult<T, ApiFailure> {

        // The specific catches come before the general Exception catch. Otherwise unreachable
        // hosts and serialization errors would be reported as ServerError2.
        val httpResponse = try {
            defaultRequest(endpoint, authToken, method, requestBody)
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)
        }

        val statusCode = httpResponse.status.value
        // Any 2xx status, 200 through 299, counts as success, and the body is decoded as T.
        return if (statusCode in 200 until 300) {
            ApiResult.Success(httpResponse.body<T>())
        } else {
            // Statuses not listed here, such as 403 or 3xx, end up as ServerError2.
            when (statusCode) {
                400 -> ApiResult.Failure(
                    ApiFailure.ApiErrorResponse(
                        httpResponse.body<ConsPlatApiError>(),
                    ),
                )

                401 -> ApiResult.Failure(
                    ApiFailure.Unauthorized,
                )

                404 -> {
                    ApiResult.Failure(ApiFailure.NotFound)
                }

                408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
                409 -> ApiResult.Failure(ApiFailure.Conflict)
                413 -> {
                    ApiResult.Failure(ApiFailure.PayloadTooLarge)
                }

                405 -> {
                    ApiResult.Failure(ApiFailure.MethodNotAllowed)
                }

                422 -> {
                    val errorResponse = httpResponse.body<ConsPlatApiError>()
                    // Gift card errors are told apart by the error code in the response body.
                    when (httpResponse.body<ConsPlatApiError>().code) {
                        "GiftCardInsufficientFunds" -> {
                            ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                        }

                        "GiftCardPurchasedInStore" -> {
                            ApiResult.Failure(
                                ApiFailure.GiftCardAlreadyPurchased,
                            )
                        }

                        else -> {
                            ApiResult.Failure(
                                ApiFailure.ApiErrorResponse(errorResponse),
                            )
                        }
                    }
                }

                in 500..<600 -> {
                    ApiResult.Failure(
                        ApiFailure.ApiErrorResponse2(
                            httpResponse.body<ConsPlatApiError>(),
                        ),
                    )
                }

                else -> {
                    ApiResult.Failure(ApiFailure.ServerError2)
                }
            }
        }
    }

    private suspend inline fun defaultRequest(
        endpoint: String,
        authToken: String? = null,
        method: RequestType,
        requestBody: Any? = null,
        customHeaders: Map<String, String> = emptyMap(),
    ): HttpResponse {
        val headers = mutableMapOf(
            "App-Id" to appId,
        )
        // Custom headers go in after App-Id, so a custom "App-Id" entry replaces the default.
        headers.putAll(customHeaders)
        // Authorization goes in last, so a token always wins over a custom "Authorization" entry.
        // A null token sends no Authorization header.
        authToken?.let { headers.put("Authorization", "Bearer $authToken") }

        return when (method) {
            RequestType.POST -> httpClient.post(endpoint) {
                // set replaces any value already on the request for that name, so each header is
                // sent once.
                headers.forEach { this.headers.set(it.key, it.value) }
                // With a null body, no body is set at all.
                requestBody?.let {
                    setBody(it)
                }
            }

            RequestType.GET -> httpClient.get(endpoint) {
                headers.forEach { this.headers.set(it.key, it.value) }
            }

            RequestType.PUT -> httpClient.put(endpoint) {
                headers.forEach { this.headers.set(it.key, it.value) }
                requestBody?.let {
                    setBody(it)
                }
            }

            // GET and DELETE ignore requestBody even when one is passed.
            RequestType.DELETE -> httpClient.delete(endpoint) {
                headers.forEach { this.headers.set(it.key, it.value) }
            }
        }
    }

    enum class RequestType {
        POST, GET, PUT, DELETE
    }
}
