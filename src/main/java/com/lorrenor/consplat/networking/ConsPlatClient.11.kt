package com.lorrenor.consplat.networking

import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.StandardIdData
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import models.SourceModel
import results.ApiFailure
import results.ApiFailure.ApiErrorResponse
import results.ApiFailure.ApiErrorResponse2
import results.ApiFailure.Conflict
import results.ApiFailure.Deserialization
import results.ApiFailure.GiftCardAlreadyPurchased
import results.ApiFailure.GiftCardInsufficientFunds
import results.ApiFailure.MethodNotAllowed
import results.ApiFailure.NotFound
import results.ApiFailure.PayloadTooLarge
import results.ApiFailure.RequestTimeout
import results.ApiFailure.ServerError
import results.ApiFailure.Unauthorized
import results.ApiFailure.Unreachable
import results.ApiResult
import results.ApiResult.Failure
import results.ApiResult.Success

internal class ConsPlatClient(
    private val appId: String,
    easyClient: EasyClient,
) {
    /**
     * This must be assigned before any request is built, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    private lateinit var baseUrl: String
    private val httpClient = easyClient.httpClient

    /**
     * Perform a network request and decode the response into an [ApiResult]
     *
     * @param type [RequestType] that defines the type of request being made.
     * @param requestUrl The full URL of the request.
     * @param additionalHeaders Headers sent in addition to the App-Id header.
     *
     * @return [ApiResult] of [ApiFailure] or [ResponseType]
     */
    private suspend inline fun <reified ResponseType : Any, reified ErrorResponse : ConsPlatApiError> performGenericRequest(
        type: RequestType,
        requestUrl: String,
        additionalHeaders: Map<String, String> = mapOf(),
    ): ApiResult<ResponseType, ApiFailure> {
        // The map is rebuilt on every call, so headers from one request never carry over to the
        // next.
        val httpHeaders = mutableMapOf<String, String>()
        httpHeaders["App-Id"] = appId
        // Entries in additionalHeaders are applied after App-Id, so a caller passing its own
        // "App-Id" key replaces the client's value.
        httpHeaders += additionalHeaders

        val response = try {
            when (type) {
                RequestType.POST -> httpClient.post(requestUrl) {
                    httpHeaders.forEach { (key, value) -> headers[key] = value }
                }

                RequestType.GET -> httpClient.get(requestUrl) {
                    httpHeaders.forEach { (key, value) -> headers[key] = value }
                }

                RequestType.PUT -> httpClient.put(requestUrl) {
                    httpHeaders.forEach { (key, value) -> headers[key] = value }
                }

                RequestType.DELETE -> httpClient.delete(requestUrl) {
                    httpHeaders.forEach { (key, value) -> headers[key] = value }
                }
            }
        } catch (e: UnresolvedAddressException) {
            return Failure(Unreachable)
        } catch (e: SerializationException) {
            return Failure(Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()

            return Failure(ServerError)
        }

        // Statuses with no branch of their own, such as 3xx and unlisted 4xx codes, fall through
        // to ServerError.
        return when (response.status.value) {
            in 200..299 -> {
                // A 2xx body that does not decode as ResponseType throws here, outside the try
                // above, so it is not turned into Deserialization.
                val result = response.call.body<ResponseType>()
                Success(result)
            }

            400 -> {
                val result = response.call.body<ErrorResponse>()

                Failure(ApiErrorResponse(result))
            }

            409 -> {
                Failure(Conflict)
            }

            404 -> {
                Failure(NotFound)
            }

            408 -> {
                Failure(RequestTimeout)
            }

            401 -> {
                Failure(Unauthorized)
            }

            405 -> {
                Failure(MethodNotAllowed)
            }

            413 -> {
                Failure(PayloadTooLarge)
            }

            422 -> {
                val result = response.call.body<ErrorResponse>()
                val errorResponse = response.call.body<ErrorResponse>()

                // Two known messages map to dedicated gift-card failures, and any other 422
                // message is returned as a plain ApiErrorResponse.
                when (errorResponse.message) {
                    "GiftCardPurchasedInStore" -> {
                        Failure(GiftCardAlreadyPurchased)
                    }

                    "GiftCardInsufficientFunds" -> {
                        Failure(GiftCardInsufficientFunds)
                    }

                    else -> {
                        Failure(ApiErrorResponse(result))
                    }
                }

            }

            in 500..599 -> {
                val result = response.call.body<ErrorResponse>()
                Failure(ApiErrorResponse2(result))
            }

            else -> {
                Failure(ServerError)
            }
        }
    }

    /**
     * Define the type of a request
     */
    internal enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE,
    }

    /**
     * Encodes a source id to a StandardId
     *
     * @param lorrenorId: The id on the source system.
     * @param sourceModel: The type of model.
     */
    suspend fun encodeToStandardId(
        lorrenorId: Int,
        sourceModel: SourceModel,
    ): ApiResult<StandardIdData, ApiFailure> {
        // Builds a GET to "<baseUrl>/standardId/encode/lorrenor/<id>/<modelGroup>/<modelName>",
        // with no headers other than App-Id. For example, id 42 gives ".../lorrenor/42/...".
        return performGenericRequest<StandardIdData, ConsPlatApiError>(
            type = RequestType.GET,
            requestUrl = "$baseUrl/standardId/encode/lorrenor/$lorrenorId/${sourceModel.modelGroup}/${sourceModel.modelName}",
        )
    }
}
