package com.lorrenor.consplat.networking

import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.AddGiftCardPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import result.ApiFailure
import result.ApiResult

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String,
) {
    /**
     * This must be assigned before any request. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseUrl: String

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE,
    }

    /**
     * Returns the updated cart on success. A 404 here comes back as Unknown, not NotFound.
     */
    suspend fun addGiftCard(
        cartId: String,
        enteredGiftCardNumber: String,
    ): ApiResult<CartV2, ApiFailure> {
        // cartId is inserted into the path as given. A value containing '/' changes the route.
        val path = "$baseUrl/carts/$cartId/giftCards"
        val requestData = AddGiftCardPostRequest(enteredGiftCardNumber)
        return when (
            val response = executeRequest<CartV2, AddGiftCardPostRequest>(
                path, RequestType.POST, requestData, emptyMap(),
            )
        ) {
            is ApiResult.Success -> response
            // A NotFound failure is reported as Unknown for this call.
            is ApiResult.Failure -> when (response.error) {
                is ApiFailure.NotFound -> ApiResult.Failure(ApiFailure.Unknown)
                else -> response
            }
        }
    }


    /**
     * T and R are reified so the body can be encoded and decoded by their runtime types. This
     * needs the function to be inline.
     */
    private suspend inline fun <reified T : Any, reified R> executeRequest(
        path: String,
        requestType: RequestType,
        requestData: R?,
        additionalHeaders: Map<String, String>,
    ): ApiResult<T, ApiFailure> {
        val headers = mutableMapOf<String, String>()
        // App-Id is set first, so an "App-Id" entry in additionalHeaders replaces it.
        headers["App-Id"] = appId
        headers.putAll(additionalHeaders)

        val response: HttpResponse = try {
            when (requestType) {
                RequestType.POST -> httpClient.post(path) {
                    // A null requestData sends no body. GET and DELETE never send one, even when
                    // data is given.
                    requestData?.let {
                        setBody<Any>(it)
                    }
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
                    }
                }
                RequestType.GET -> httpClient.get(path) {
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
                    }
                }
                RequestType.PUT -> httpClient.put(path) {
                    requestData?.let {
                        setBody<Any>(it)
                    }
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
                    }
                }
                RequestType.DELETE -> httpClient.delete(path) {
                    headers.forEach { (key, value) ->
                        this.headers[key] = value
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
        // Only statuses listed here get a specific failure; any other status (1xx, 3xx, other 4xx)
        // maps to ServerError2. The body is read as T only for 200..299.
        return when (response.status.value) {
            in 200..299 -> ApiResult.Success(response.body<T>())
            400 -> {
                ApiResult.Failure(ApiFailure.ApiErrorResponse(response.body<ConsPlatApiError>()))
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
                val body = response.body<ConsPlatApiError>()
                // The body is decoded twice here. Codes "GiftCardPurchasedInStore" and
                // "GiftCardInsufficientFunds" get their own failures; any other 422 keeps the
                // decoded error body.
                when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(
                        ApiFailure.GiftCardAlreadyPurchased,
                    )
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(
                        ApiFailure.GiftCardInsufficientFunds,
                    )
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(body))
                }
            }
            in 500..599 -> {
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(response.body<ConsPlatApiError>()))
            }
            else -> ApiResult.Failure(ApiFailure.ServerError2)
        }
    }
}
