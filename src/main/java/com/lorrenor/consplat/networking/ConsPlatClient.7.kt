package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.BookWithPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient {
    private lateinit var baseUrl: String
    private val httpClient: HttpClient
    private val appId: String

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }

    // Sends the request with the App-Id header and maps the response status to an ApiResult.
    private suspend inline fun<reified I : Any?, reified O : Any?> makeRequest(
        url: String,
        type: RequestType,
        request: I
    ): ApiResult<O, ApiFailure> {
        val response =
            try {
                httpClient.prepareRequest {
                    this.url(url)
                    when (type) {
                        // Only POST and PUT attach a body, and a null request sends none; any
                        // request passed with GET or DELETE is dropped.
                        RequestType.POST, RequestType.PUT -> request?.let { setBody<Any>(it) }
                        RequestType.GET -> {}
                        RequestType.DELETE -> {}
                    }
                    headers {
                        this["App-Id"] = appId
                    }
                    method = when (type) {
                        RequestType.DELETE -> HttpMethod.Delete
                        RequestType.GET -> HttpMethod.Get
                        RequestType.POST -> HttpMethod.Post
                        RequestType.PUT -> HttpMethod.Put
                    }
                }.execute()
            } catch (e: UnresolvedAddressException) {
                // A host name that cannot be resolved is reported as unreachable rather than as a
                // server error.
                return ApiResult.Failure(ApiFailure.Unreachable)
            } catch (e: SerializationException) {
                // This may occur if server's response payload is not as expected
                return ApiResult.Failure(ApiFailure.Deserialization)
            } catch (e: Exception) {
                e.printStackTrace()
                return ApiResult.Failure(ApiFailure.ServerError2)
            }

        // Ranges and single codes are matched in written order, so a 2xx is handled before any
        // error status; a status no branch lists (such as 403 or 1xx) falls through to the generic
        // failure.
        when (response.status.value) {
            in 200..299 -> {
                val responseBody: O = response.body()
                return ApiResult.Success(responseBody)
            }

            400 -> {
                // A 400 is expected to carry a ConsPlatApiError payload; if it does not parse,
                // body() throws here, outside the try above.
                val responseBody: ConsPlatApiError = response.body()
                return ApiResult.Failure(ApiFailure.ApiErrorResponse(responseBody))
            }

            401 -> {
                return ApiResult.Failure(ApiFailure.Unauthorized)
            }
            404 -> {
                return ApiResult.Failure(ApiFailure.NotFound)
            }

            405 -> {
                return ApiResult.Failure(ApiFailure.MethodNotAllowed)
            }

            409 -> {
                return ApiResult.Failure(ApiFailure.Conflict)
            }

            408 -> {
                return ApiResult.Failure(ApiFailure.RequestTimeout)
            }

            413 -> {
                return ApiResult.Failure(ApiFailure.PayloadTooLarge)
            }

            422 -> {
                val responseBody: ConsPlatApiError = response.body()

                // Known error codes map to dedicated failures
                return when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)

                    else -> {
                        ApiResult.Failure(ApiFailure.ApiErrorResponse(responseBody))
                    }
                }
            }

            in 500..599 -> {
                // 5xx responses are parsed as ConsPlatApiError too, so a non-JSON gateway page
                // would throw here.
                val responseBody: ConsPlatApiError = response.body()
                return ApiResult.Failure(ApiFailure.ApiErrorResponse2(responseBody))
            }

            else -> return ApiResult.Failure(ApiFailure.ServerError2)
        }
    }

    /**
     * A null cartId is interpolated as the text "null" in the path.
     */
    suspend fun bookWith(cartId: String?, serviceCartItemId: String?, productCartItemId: String?)
        = makeRequest<BookWithPostRequest, CartV2>("${baseUrl}/carts/${cartId}/bookWith", RequestType.POST, BookWithPostRequest(serviceCartItemId, productCartItemId))
}
