package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient internal constructor(
    private val httpClient: HttpClient,
    private val appId: String,
    environment: ConsplatEnvironment,
) {

    /**
     * Reading this before it is assigned throws, so every request URL depends on it being set
     * first.
     */
    private lateinit var baseUrl: String

    enum class ConsplatEnvironment {
        PRODUCTION,
        DEVELOPMENT,
        STAGING
    }

    enum class RequestType {
        POST, GET, PUT, DELETE
    }

    suspend fun resumeCheckout(cartId: String): ApiResult<CartV2, ApiFailure> {
        // cartId is inserted into the path as given, so an empty id yields
        // "carts//resumeCheckout".
        val requestUrl = "$baseUrl/carts/$cartId/resumeCheckout"
        val type = RequestType.POST
        val extraHeaders = emptyMap<String, String>()
        val requestHeaders = LinkedHashMap<String, String>()
        requestHeaders["App-Id"] = appId
        // Extra headers are added after App-Id, so an entry with the same key would replace it.
        requestHeaders.putAll(extraHeaders)
        // Only the request itself is guarded; reading the body below may still throw
        val response: HttpResponse = try {
            when (type) {
                RequestType.POST -> httpClient.request {
                    url(requestUrl)
                    // headers.set replaces any value already set for a key, so each header is sent
                    // once.
                    requestHeaders.forEach { (key, value) -> headers.set(key, value) }
                    method = HttpMethod.Post
                }

                RequestType.GET -> httpClient.request {
                    url(requestUrl)
                    requestHeaders.forEach { (key, value) -> headers.set(key, value) }
                    method = HttpMethod.Get
                }

                RequestType.PUT -> httpClient.request {
                    url(requestUrl)
                    requestHeaders.forEach { (key, value) -> headers.set(key, value) }
                    method = HttpMethod.Put
                }

                RequestType.DELETE -> httpClient.request {
                    url(requestUrl)
                    requestHeaders.forEach { (key, value) -> headers.set(key, value) }
                    method = HttpMethod.Delete
                }
            }
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)
        }
        // Statuses are matched in order: any 2xx is success, then exact 4xx codes, then any 5xx.
        // Anything else, such as 3xx, 403 or 429, falls to the generic failure.
        return when (response.status.value) {
            in 200..299 -> {
                val cartResponse = response.body<CartV2>()
                ApiResult.Success(cartResponse)
            }

            400 -> {
                val error = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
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

            // A 422 body is read as ConsPlatApiError. Only the two gift card codes get dedicated
            // failures, and any other code keeps the full error.
            422 -> {
                val error = response.body<ConsPlatApiError>()
                // Known gift card error codes map to dedicated failures
                when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
                }
            }

            in 500..599 -> {
                // Server errors keep the parsed body in ApiErrorResponse2, apart from the 400 and
                // 422 results.
                val error = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(error))
            }

            else -> {
                ApiResult.Failure(ApiFailure.ServerError2)
            }
        }
    }

    /**
     * Later calls build their URLs from whatever base URL this sets.
     */
    fun switchEnvironment(newEnvironment: ConsplatEnvironment) {
        setBaseUrl(newEnvironment = newEnvironment)
    }

}
