package com.lorrenor.consplat.networking

import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.AddPaymentMethodRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import results.ApiFailure
import results.ApiResult

/**
 * Sends requests to the consumer platform API and maps each outcome to an ApiResult instead of
 * throwing for HTTP errors.
 */
class ConsPlatClient(
    private val appId: String,
    private val httpClient: HttpClient
) {
    /**
     * Must be assigned before any request; reading it while unset throws, and that read happens
     * outside the try below, so the caller gets the exception.
     */
    private lateinit var baseUrl: String

    // Adds a payment method to an existing cart.
    suspend fun addPaymentMethod(
        cartId: String,
        standardIdPaymentMethod: String
    ): ApiResult<CartV2, ApiFailure> {
        // cartId is inserted as is, with no URL encoding.
        val path = "/carts/$cartId/paymentMethods"
        val bodyModel = AddPaymentMethodRequest(standardIdPaymentMethod)
        return xRequestPerformWithError<CartV2>(
            path = path,
            type = RequestType.POST,
            bodyModel = bodyModel
        )
    }

    // HTTP method of a request
    enum class RequestType {
        POST, GET, PUT, DELETE
    }

    // Generic request with status and error mapping; Response is the expected response model
    private suspend inline fun <reified Response : Any> xRequestPerformWithError(
        path: String,
        type: RequestType,
        headers: Map<String, String> = emptyMap(),
        bodyModel: Any? = null
    ): ApiResult<Response, ApiFailure> {
        // Plain concatenation, so path must start with "/" and baseUrl must not end with one.
        val url = baseUrl + path

        // App-Id header first; extra headers may override it
        val requestHeaders = LinkedHashMap<String, String>()
        requestHeaders["App-Id"] = appId
        // Caller headers are written after App-Id, so the same key replaces the default value.
        requestHeaders.putAll(headers)

        // Only request building and sending are guarded; body decoding further down can still
        // throw to the caller.
        val response = try {
            val builder = HttpRequestBuilder().apply {
                url(url)

                when (type) {
                    RequestType.POST, RequestType.PUT -> {
                        // A null bodyModel sends POST or PUT with no body.
                        bodyModel?.let { payload ->
                            // set payload; Ktor records its type for serialization
                            setBody(payload)
                        }
                    }
                    RequestType.GET -> {
                        // GET usually without body
                    }
                    RequestType.DELETE -> {
                        // DELETE is sent without body
                    }
                }

                // add headers
                requestHeaders.forEach { (k, v) ->
                    this.headers.set(k, v)
                }

                // map request type to ktor method
                this.method = when (type) {
                    RequestType.POST -> HttpMethod.Post
                    RequestType.PUT -> HttpMethod.Put
                    RequestType.GET -> HttpMethod.Get
                    RequestType.DELETE -> HttpMethod.Delete
                }
            }

            httpClient.request(builder)
        } catch (e: UnresolvedAddressException) {
            // The host name could not be resolved, so the server was never contacted.
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            // Serialization failure while sending the request
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            // Fallback
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }

        // Codes are checked in order, and 4xx codes not listed here, such as 403, fall through to
        // ServerError.
        when (response.status.value) {
            in 200..299 -> {
                // Deserialize response into typed model (Response must be reified)
                val decoded = response.body<Response>()
                return ApiResult.Success(decoded)
            }

            // Client error codes mapping
            400 -> {
                // Bad request - parse error body to ConsPlatApiError
                val err: ConsPlatApiError = response.body()
                return ApiResult.Failure(ApiFailure.ApiErrorResponse(err))
            }

            401 -> return ApiResult.Failure(ApiFailure.Unauthorized)
            404 -> return ApiResult.Failure(ApiFailure.NotFound)
            405 -> return ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> return ApiResult.Failure(ApiFailure.Conflict)
            408 -> return ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> return ApiResult.Failure(ApiFailure.PayloadTooLarge)

            // Validation failures: two gift card error codes get their own failures, and any other
            // code keeps the parsed error.
            422 -> {
                val err: ConsPlatApiError = response.body()

                // the error code is taken from a second read of the body
                when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> {
                        return ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    }
                    "GiftCardInsufficientFunds" -> {
                        return ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    }
                    else -> return ApiResult.Failure(ApiFailure.ApiErrorResponse(err))
                }
            }

            in 500..599 -> {
                val err: ConsPlatApiError = response.body()
                // Server errors use the separate ApiErrorResponse2 so callers can tell them apart
                // from 4xx error bodies.
                return ApiResult.Failure(ApiFailure.ApiErrorResponse2(err))
            }

            else -> {
                // Any other non-2xx we map to ServerError
                return ApiResult.Failure(ApiFailure.ServerError)
            }
        }
    }
}
