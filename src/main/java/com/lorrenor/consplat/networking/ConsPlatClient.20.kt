package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

internal class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String,
) {

    /**
     * Must be assigned before any request is built; reading it uninitialized throws.
     */
    private lateinit var baseUrl: String

    suspend fun removePaymentMethod(
        cartId: String,
        paymentMethodId: String
    ): ApiResult<CartV2, ApiFailure> {
        val endpointUrl = "${baseUrl}/carts/${cartId}/paymentMethods/${paymentMethodId}"

        // Only failures thrown while sending the request are mapped here; a body() call below that
        // fails to decode is outside this try and propagates to the caller.
        val response = try {
            httpClient.makeRequest(
                urlString = endpointUrl,
                requestType = RequestType.DELETE
            )
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }

        // Statuses with no branch, such as 403 or other 4xx codes, fall through to the generic
        // ServerError failure without reading the body.
        return when (response.status.value) {
            in 200..299 -> ApiResult.Success(response.body<CartV2>())
            400 -> ApiResult.Failure(ApiFailure.ApiErrorResponse(response.body<ConsPlatApiError>()))
            401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            404 -> ApiResult.Failure(ApiFailure.NotFound)
            405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> ApiResult.Failure(ApiFailure.Conflict)
            408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            422 -> {
                // The error body is decoded here and the same response body is decoded again for
                // the code check below.
                val error = response.body<ConsPlatApiError>()
                // Known gift card error codes get their own failure types
                val failure =
                    when (response.body<ConsPlatApiError>().code) {
                        "GiftCardPurchasedInStore" -> ApiFailure.GiftCardAlreadyPurchased
                        "GiftCardInsufficientFunds" -> ApiFailure.GiftCardInsufficientFunds
                        else -> ApiFailure.ApiErrorResponse(error)
                    }
                return ApiResult.Failure(failure)
            }
            in 500..599 -> ApiResult.Failure(ApiFailure.ServerErrorResponse(response.body<ConsPlatApiError>()))
            else -> ApiResult.Failure(ApiFailure.ServerError)
        }
    }

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE,
    }
}
