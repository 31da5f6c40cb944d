package com.lorrenor.consplat.networking

import results.ApiFailure
import results.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.CheckoutPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val httpClient : HttpClient,
    private val appId : String
) {

    private lateinit var baseUrl : String

    suspend fun checkoutCart(
        cartId: String,
        paymentAuthenticationCallbackUrl: String,
        randomRequestIdentifier: String
    ): ApiResult<CartV2, ApiFailure> {
        // cartId is inserted into the path as given, with no encoding.
        val requestUrl = "$baseUrl/carts/$cartId/checkout"
        val body = CheckoutPostRequest(paymentAuthenticationCallbackUrl = paymentAuthenticationCallbackUrl)
        // The caller supplies the Idempotency-Key, so a retry of the same checkout should pass the
        // same identifier, letting the server treat both attempts as one request.
        val headers = mapOf(
            "Idempotency-Key" to randomRequestIdentifier
        )
        return request<CartV2>(
            url = requestUrl,
            requestType = RequestType.POST,
            body = body,
            headers = headers
        )
    }

    /**
     * Every request carries the App-Id header. Only the sending step is inside the try, so a
     * decoding failure in the status handling below is not caught here and reaches the caller.
     */
    private suspend inline fun <reified T> request(
        url: String,
        requestType: RequestType,
        body: Any? = null,
        headers: Map<String, String> = mutableMapOf(),
    ): ApiResult<T, ApiFailure> {
        val httpResponse = try {
            val h = mutableMapOf<String, String>("App-Id" to appId)
            // Caller headers are added after App-Id, so a caller header with the same name
            // replaces it.
            h.putAll(headers)
            when (requestType) {
                RequestType.POST -> {
                    httpClient.post {
                        url(url)
                        h.forEach { (k, v) ->
                            this.headers[k] = v
                        }
                        // A body is attached only when one was given. The GET and DELETE branches
                        // never send a body, even if one is passed.
                        body?.let {
                            setBody(it)
                        }
                    }
                }
                RequestType.GET -> {
                    httpClient.get {
                        url(url)
                        h.forEach { (k, v) ->
                            this.headers[k] = v
                        }
                    }
                }
                RequestType.PUT -> {
                    httpClient.put {
                        url(url)
                        h.forEach { (k, v) ->
                            this.headers[k] = v
                        }
                        body?.let {
                            setBody(it)
                        }
                    }
                }
                RequestType.DELETE -> {
                    httpClient.delete {
                        url(url)
                        h.forEach { (k, v) ->
                            this.headers[k] = v
                        }
                    }
                }
            }
        } catch (e : UnresolvedAddressException) {
            // An unresolvable host means no request was sent, which is reported as Unreachable
            // rather than as a server failure.
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e : SerializationException) {
            //e.g. unexpected json structure in response body from the server
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e : Exception) {
            e.printStackTrace()
            // Any other failure while sending, such as a timeout or a dropped connection, is
            // reported as ServerError2.
            return ApiResult.Failure(ApiFailure.ServerError2)
        }
        // Only 2xx responses are decoded as T. Only 400, 422 and 5xx responses have their body
        // decoded as ConsPlatApiError.
        return when (httpResponse.status.value) {
            in 200..299 -> {
                val data: T = httpResponse.body()
                ApiResult.Success(data)
            }
            400 -> {
                ApiResult.Failure(
                    ApiFailure.ApiErrorResponse(
                        httpResponse.body()
                    )
                )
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
                // The body is read twice: once to pass on, once to check the error code
                val error422 = httpResponse.body<ConsPlatApiError>()
                val error422Parsed = httpResponse.body<ConsPlatApiError>()
                // Only these two error codes get dedicated failures. Any other 422 code is passed
                // on as a generic ApiErrorResponse.
                when (error422Parsed.errorCode) {
                    "GiftCardPurchasedInStore" -> {
                        ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    }
                    "GiftCardInsufficientFunds" -> {
                        ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    }
                    else -> {
                        ApiResult.Failure(ApiFailure.ApiErrorResponse(
                            error = error422
                        ))
                    }
                }
            }
            in 500..599 -> {
                val errors = httpResponse.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(errors))
            }
            else -> {
                // This catches every status not listed above, including 1xx, 3xx, 403 and 429.
                ApiResult.Failure(ApiFailure.ServerError2)
            }
        }
    }

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }
}
