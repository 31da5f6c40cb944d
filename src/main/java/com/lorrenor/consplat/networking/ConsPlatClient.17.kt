package com.lorrenor.consplat.networking

import result.ApiFailure
import result.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient {

    //region Private properties
    /**
     * Ktor [HttpClient].
     */
    private val httpClient: HttpClient

    /**
     * Value sent in the App-Id header of api calls.
     */
    private val appId: String

    /**
     * Api base url.
     */
    private lateinit var baseUrl: String
    //endregion

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE,
    }

    /**
     * Removes one item from a cart and maps the HTTP status and error body of the reply to a result.
     */
    suspend fun removeCartItem(cartId: String, catalogItemStandardId: String): ApiResult<CartV2, ApiFailure> {
        val path = "$baseUrl/carts/$cartId/items/$catalogItemStandardId"
        val requestType = RequestType.DELETE
        val customHeaders: Map<String, String> = emptyMap()

        // App-Id is put in first, so a custom header with the same name would replace it.
        val headers = mutableMapOf<String, String>()
        headers["App-Id"] = appId
        headers.putAll(customHeaders)

        // Only DELETE is reachable, since requestType is fixed above; the other branches differ
        // only in the HTTP method they set.
        val response = try {
            when (requestType) {
                RequestType.POST -> httpClient.request(path) {
                    headers.forEach { header ->
                        this.headers[header.key] = header.value
                    }
                    method = HttpMethod.Post
                }
                RequestType.GET -> httpClient.request(path) {
                    headers.forEach { header ->
                        this.headers[header.key] = header.value
                    }
                    method = HttpMethod.Get
                }
                RequestType.PUT -> httpClient.request(path) {
                    headers.forEach { header ->
                        this.headers[header.key] = header.value
                    }
                    method = HttpMethod.Put
                }
                RequestType.DELETE -> httpClient.request(path) {
                    headers.forEach { header ->
                        this.headers[header.key] = header.value
                    }
                    method = HttpMethod.Delete
                }
            }
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }

        // Statuses are tested in order: any 2xx (200..299) is a success, 400 decodes the body as
        // an error, listed 4xx codes map to fixed failures, and any status not listed (for example
        // 403 or 3xx) falls to ServerError.
        return when (response.status.value) {
            in HttpStatusCode.OK.value until HttpStatusCode.MultipleChoices.value -> {
                // The reply body is decoded as CartV2, taken from the declared result type.
                ApiResult.Success(response.body())
            }
            HttpStatusCode.BadRequest.value -> {
                ApiResult.Failure(ApiFailure.ApiErrorResponse(response.body()))
            }
            HttpStatusCode.Unauthorized.value -> {
                ApiResult.Failure(ApiFailure.Unauthorized)
            }
            HttpStatusCode.NotFound.value -> {
                ApiResult.Failure(ApiFailure.NotFound)
            }
            HttpStatusCode.MethodNotAllowed.value -> {
                ApiResult.Failure(ApiFailure.MethodNotAllowed)
            }
            HttpStatusCode.Conflict.value -> {
                ApiResult.Failure(ApiFailure.Conflict)
            }
            HttpStatusCode.RequestTimeout.value -> {
                ApiResult.Failure(ApiFailure.RequestTimeout)
            }
            HttpStatusCode.PayloadTooLarge.value -> {
                ApiResult.Failure(ApiFailure.PayloadTooLarge)
            }
            HttpStatusCode.UnprocessableEntity.value -> {
                // The body is decoded as ConsPlatApiError before the error code is checked, so a
                // 422 whose body does not fit that type fails here instead of returning a result.
                val consPlatApiError: ConsPlatApiError = response.body()
                // The error code comes from a second read of the body; the first read is
                // reported when the code is not one of the gift card codes.
                when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(consPlatApiError))
                }
            }
            in HttpStatusCode.InternalServerError.value..HttpStatusCode.fromValue(599).value -> {
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(response.body()))
            }
            else -> {
                ApiResult.Failure(ApiFailure.ServerError)
            }
        }
    }

}
