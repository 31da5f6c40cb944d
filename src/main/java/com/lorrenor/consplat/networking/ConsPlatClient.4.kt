package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.AddPromoCodePostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val appId: String,
    private val httpClient: HttpClient
) {
    private lateinit var baseUrl: String

    enum class RequestType {
        POST, GET, PUT, DELETE
    }


    private suspend fun makeRequest(
        requestType: RequestType,
        path: String,
        body: Any? = null,
        extraHeaders: Map<String, String> = emptyMap()
    ): ApiResult<HttpResponse, ApiFailure> {
        return try {
            // App-Id is put first so that an entry in extraHeaders with the same key replaces it.
            val headers = mutableMapOf<String, String>().apply {
                put("App-Id", appId)
                putAll(extraHeaders)
            }

            val httpResponse: HttpResponse = httpClient.request {
                url(path)
                when (requestType) {
                    RequestType.POST -> {
                        // A POST with a null body goes out with no body at all.
                        body?.let {
                            setBody(it)
                        }
                        method = HttpMethod.Post
                    }

                    // GET and DELETE never send the body argument, even when one is passed.
                    RequestType.GET -> {
                        method = HttpMethod.Get
                    }

                    RequestType.PUT -> {
                        body?.let { setBody(it) }
                        method = HttpMethod.Put
                    }

                    RequestType.DELETE -> {
                        method = HttpMethod.Delete
                    }
                }

                // set replaces any value already on the request for that key, so each header is
                // sent once.
                headers.forEach { (key, value) ->
                    this.headers.set(key, value)
                }
            }

            ApiResult.Success(httpResponse)
        } catch (e: UnresolvedAddressException) {
            ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Failure(ApiFailure.ServerError2)
        }
    }

    suspend fun addDiscount(cartId: String, promoCodeEntered: String): ApiResult<CartV2, ApiFailure> {
        // baseUrl must be assigned before this runs, or reading the lateinit throws outside any
        // catch.
        val path = "$baseUrl/carts/$cartId/discounts"
        val requestBody = AddPromoCodePostRequest(promoCodeEntered)

        return when (val apiResult = makeRequest(RequestType.POST, path, requestBody)) {
            is ApiResult.Success -> {
                val httpResponse = apiResult.data
                // Any 2xx status, 204 included, is read as a CartV2 body. Reading a body here runs
                // outside makeRequest's try, so a parse error in any branch propagates to the
                // caller instead of becoming Deserialization.
                when (httpResponse.status.value) {
                    in 200..299 -> {
                        ApiResult.Success(httpResponse.body<CartV2>())
                    }
                    400 -> {
                        val error = httpResponse.body<ConsPlatApiError>()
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
                    422 -> {
                        val apiError = httpResponse.body<ConsPlatApiError>()
                        // The error code is taken from a second read of the body
                        val error = httpResponse.body<ConsPlatApiError>().errorCode
                        // The codes are matched exactly. Any other 422 code keeps the parsed error
                        // as a generic API error response.
                        when (error) {
                            "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                            "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                            else -> ApiResult.Failure(
                                ApiFailure.ApiErrorResponse(
                                    apiError
                                )
                            )
                        }
                    }
                    in 500..599 -> {
                        // Every 5xx status still parses the body, as a ConsPlatApiError.
                        ApiResult.Failure(ApiFailure.ApiErrorResponse2(httpResponse.body<ConsPlatApiError>()))
                    }
                    else -> {
                        // Statuses with no branch, such as 3xx or 403, all map to the same
                        // failure.
                        ApiResult.Failure(ApiFailure.ServerError2)
                    }
                }
            }
            is ApiResult.Failure -> {
                // The failure is wrapped again because the success type changes from HttpResponse
                // to CartV2.
                ApiResult.Failure(apiResult.error)
            }
        }
    }
}
