package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.AddCartItemPostRequest.AddServiceRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String
) {
    /**
     * Must be assigned before any request is built; reading it while unset throws
     * UninitializedPropertyAccessException instead of producing a URL.
     */
    private lateinit var baseUrl: String

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }

    suspend fun updateAppointmentService(
        cartId: String,
        cartItemId: String,
        appointmentServiceStandardId: String,
        staffStandardId: String,
        staffRequested: Boolean,
        startDateTime: String,
        addons: Array<String>,
        notes: String
    ): ApiResult<CartV2, ApiFailure> =
        updateRequest(
            url = "$baseUrl/carts/$cartId/items/$cartItemId",
            requestType = RequestType.PUT,
            AddServiceRequest(
                appointmentServiceStandardId = appointmentServiceStandardId,
                staffStandardId = staffStandardId,
                staffRequested = staffRequested,
                startDateTime = startDateTime,
                addons = addons,
                notes = notes
            )
        )

    /**
     * Inline and reified so that response.body can decode into the caller's TransferObject type at
     * runtime; a non-inline generic would lose the type.
     */
    private suspend inline fun <reified TransferObject : Any> updateRequest(
        url: String,
        requestType: RequestType,
        requestBody: Any,
        additionalHeaders: Map<String, String> = emptyMap()
    ): ApiResult<TransferObject, ApiFailure> {
        // Every request carries the App-Id header; extra headers may override it.
        val requestHeaders = mutableMapOf("App-Id" to appId).apply { putAll(additionalHeaders) }

        // Only transport and encoding errors thrown while sending are mapped here; failures while
        // decoding the response body below are not caught by these handlers.
        val response = try {
            httpClient.request {
                url(url)
                when (requestType) {
                    RequestType.POST -> {
                        // GET and DELETE never attach requestBody, so whatever is passed for them
                        // is ignored.
                        setBody(requestBody)
                        requestHeaders.forEach {
                            headers.set(it.key, it.value)
                        }
                        method = HttpMethod.Post
                    }
                    RequestType.GET -> {
                        requestHeaders.forEach {
                            headers.set(it.key, it.value)
                        }
                        method = HttpMethod.Get
                    }
                    RequestType.PUT -> {
                        setBody(requestBody)
                        requestHeaders.forEach {
                            headers.set(it.key, it.value)
                        }
                        method = HttpMethod.Put
                    }
                    RequestType.DELETE -> {
                        requestHeaders.forEach {
                            headers.set(it.key, it.value)
                        }
                        method = HttpMethod.Delete
                    }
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
        // Statuses not listed, such as 3xx, 403 or 429, fall through to the generic ServerError.
        return when (response.status.value) {
            in 200..299 -> {
                // Any 2xx status, including 204 with an empty body, is decoded into
                // TransferObject, so a body-less success response fails here rather than in the
                // request block above.
                ApiResult.Success(response.body<TransferObject>())
            }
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
                val errorResponse = response.body<ConsPlatApiError>()

                // The body is read a second time here after errorResponse; the error code decides
                // whether a gift-card failure replaces the generic error response.
                when (response.body<ConsPlatApiError>().errorCode()) {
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
                ApiResult.Failure(ApiFailure.ServerErrorResponse(response.body<ConsPlatApiError>()))
            }
            else -> {
                ApiResult.Failure(ApiFailure.ServerError)
            }
        }
    }
}
