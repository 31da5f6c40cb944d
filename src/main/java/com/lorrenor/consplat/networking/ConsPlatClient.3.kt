package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.AddCartItemPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

// Client for ConsPlat requests, such as adding an item to a cart,
// including how each HTTP response is mapped to a success or a failure.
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

    // A private function to make all client calls and be consistent with ApiResult processing
    private suspend inline fun <reified TResult> makeClientCall(
        pathString: String,
        requestType: RequestType,
        request: Any,
        additionalHeaders: Map<String, String>? = null
    ): ApiResult<TResult, ApiFailure> {

        val response = try {
            // Build the request parameters using HttpRequestBuilder
            HttpRequestBuilder().apply {
                val serviceUrl = pathString
                url(serviceUrl)

                // Only POST and PUT send a body; for GET and DELETE the request argument is
                // ignored.
                if (requestType == RequestType.POST || requestType == RequestType.PUT) {
                    setBody(request)
                }

                // App-Id header first; additional headers may replace it
                headers["App-Id"] = appId
                // These are the headers
                additionalHeaders?.forEach { (name, value) ->
                    headers[name] = value
                }
                method = when (requestType) {
                    RequestType.POST -> HttpMethod.Post
                    RequestType.GET -> HttpMethod.Get
                    RequestType.PUT -> HttpMethod.Put
                    RequestType.DELETE -> HttpMethod.Delete
                }
            }.let {
                // Create the HttpStatement
                HttpStatement(it, httpClient)
            }.execute()
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            // Catches any other exception from building or running the request, prints it, and
            // reports it as ServerError2.
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)
        }

        // Only status codes listed here get their own failure; any other code, such as 3xx or 403,
        // falls through to ServerError2.
        return when (response.status.value) {
            in 200..299 -> ApiResult.Success(response.call.body())
            404 -> ApiResult.Failure(ApiFailure.NotFound)
            401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> ApiResult.Failure(ApiFailure.Conflict)
            408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            400 -> {
                // Parse the response to return the errors
                val errorResponse = response.call.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse(errorResponse))
            }
            422 -> {
                // Parse the response to return the errors
                val errorResponse = response.call.body<ConsPlatApiError>()
                // The body is read a second time here; the failure for an unknown code uses the
                // first read, errorResponse.
                val errorResponse2 = response.call.body<ConsPlatApiError>()
                val errorCode = errorResponse2.errorCode
            // Only errorCode picks the result; the two known gift-card codes map to their own
            // failures and any other 422 code keeps the parsed error body.
            return when (errorCode) {
               "GiftCardPurchasedInStore" -> {
                   ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
               }
                "GiftCardInsufficientFunds" -> {
                ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    }
                    else -> {
                ApiResult.Failure(ApiFailure.ApiErrorResponse(errorResponse))
                    }
                }
            }
            in 500..599 -> {
                // Parse the response to return the errors
                val errorResponse = response.call.body<ConsPlatApiError>()
                // Server errors use ApiErrorResponse2, which keeps them apart from the 4xx
                // ApiErrorResponse.
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(errorResponse))
            }
            else -> ApiResult.Failure(ApiFailure.ServerError2)
        }
    }

    suspend fun addCartItem(
        cartId: String,
        catalogItemStandardId: String,
        quantity: Int,
    ): ApiResult<CartV2, ApiFailure> {
        // The cart id goes into the path unescaped, so it must be a valid path segment.
        val pathString = "$baseUrl/carts/$cartId/items"
        return makeClientCall(
            pathString = pathString,
            requestType = RequestType.POST,
            request = AddCartItemPostRequest.AddPurchaseOptionRequest(
                catalogItemStandardId = catalogItemStandardId,
                quantity = quantity
            ),
            additionalHeaders = emptyMap(),
            )
    }
}
