package com.lorrenor.consplat.networking

import apioutcome.ApiFailure
import apioutcome.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.StandardIdPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(private val appId: String, values: Map<String, Array<String>>) {
    private lateinit var baseUrl: String
    private val httpClient: HttpClient

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }


    /**
     * Posts the location id to the carts endpoint and returns the new cart on any 2xx response.
     */
    suspend fun createCart(locationStandardId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts",
            requestType = RequestType.POST,
            body = StandardIdPostRequest.LocationStandardIdRequest(locationStandardId)
        )
    }

    /**
     * Inline and reified so the success body can be decoded as T at the call site.
     */
    private suspend inline fun <reified T> makeRequest(
        url: String,
        requestType: RequestType,
        body: Any? = null,
        extraHeaders: Map<String, String> = emptyMap(),
    ): ApiResult<T, ApiFailure> {
        // App-Id is added first, so extra headers with the same name replace it
        val requestHeaders = LinkedHashMap<String, String>().apply {
            put("App-Id", appId)
            putAll(extraHeaders)
        }
        // Only transport and serialization failures raised while sending are caught here; body()
        // calls below can still throw to the caller.
        val response: HttpResponse = try {
            when (requestType) {
                RequestType.GET -> httpClient.get(url) {
                    headers {
                        requestHeaders.forEach { (key, value) -> set(key, value) }
                    }
                }

                RequestType.POST -> httpClient.post(url) {
                    // The body is set even when null, since makeRequest defaults it to null.
                    setBody(body)
                    headers {
                        requestHeaders.forEach { (key, value) -> set(key, value) }
                    }
                }

                RequestType.PUT -> httpClient.put(url) {
                    setBody(body)
                    headers {
                        requestHeaders.forEach { (key, value) -> set(key, value) }
                    }
                }

                RequestType.DELETE -> httpClient.delete(url) {
                    headers {
                        requestHeaders.forEach { (key, value) -> set(key, value) }
                    }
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

        // Only 2xx bodies are decoded as T; 401, 404, 405, 408, 409 and 413 map to fixed failures
        // without reading the body, and any status not listed (e.g. 302 or 403) becomes
        // ServerError2.
        return when (response.status.value) {
            in 200..299 -> ApiResult.Success(response.body())
            HttpStatusCode.Unauthorized.value -> ApiResult.Failure(ApiFailure.Unauthorized)
            HttpStatusCode.NotFound.value -> ApiResult.Failure(ApiFailure.NotFound)
            HttpStatusCode.Conflict.value -> ApiResult.Failure(ApiFailure.Conflict)
            HttpStatusCode.MethodNotAllowed.value -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            HttpStatusCode.RequestTimeout.value -> ApiResult.Failure(ApiFailure.RequestTimeout)
            HttpStatusCode.PayloadTooLarge.value -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            HttpStatusCode.BadRequest.value -> ApiResult.Failure(
                ApiFailure.ApiErrorResponse(
                    response.body<ConsPlatApiError>()
                )
            )

            // A 422 is split by the code string from the error body: the two gift-card codes
            // become their own failures, any other code is returned as a general error response.
            HttpStatusCode.UnprocessableEntity.value -> {
                val apiError = response.body<ConsPlatApiError>()
                // The 422 body is read twice here; the first read is what the else branch returns,
                // the second only supplies the code string.
                when(response.body<ConsPlatApiError>().b()) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else ->  ApiResult.Failure(
                        ApiFailure.ApiErrorResponse(
                            apiError
                        )
                    )
                }
            }

            in 500..599 -> ApiResult.Failure(
                ApiFailure.ApiErrorResponse2(
                    response.body<ConsPlatApiError>()
                )
            )

            else -> ApiResult.Failure(ApiFailure.ServerError2)
        }
    }
}
