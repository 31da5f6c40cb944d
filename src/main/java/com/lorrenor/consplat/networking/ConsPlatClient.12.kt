package com.lorrenor.consplat.networking

import com.lorrenor.consplat.data.AddOn
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import result.ApiFailure
import result.ApiResult

class ConsPlatClient private constructor(
    private val httpClient: HttpClient,
    private val appId: String,
) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * request URL depends on it being set first.
     */
    private lateinit var baseUrl: String

    /**
     * Each value maps one-to-one to a Ktor HttpMethod in buildRequest.
     */
    internal enum class RequestType {
        POST, GET, PUT, DELETE
    }

    // Fetches the add-ons offered for an appointment service at a location.
    suspend fun getAppointmentAddOns(
        locationStandardId: String,
        appointmentServiceStandardId: String,
    ): ApiResult<List<AddOn>, ApiFailure> = buildRequest<List<AddOn>, ConsPlatApiError>(
        "$baseUrl/appointments/locations/$locationStandardId/services/$appointmentServiceStandardId/addOns",
        RequestType.GET
    )

    // Sends the request with the App-Id header and maps the response status and any failure to an ApiResult.
    private suspend inline fun <reified T : Any, reified U> buildRequest(
        url: String,
        requestType: RequestType,
        headers: Map<String, String> = emptyMap(),
    ): ApiResult<T, ApiFailure> {
        // App-Id is put first, so a caller header with the same key replaces it.
        val allHeaders = mutableMapOf<String, String>().apply {
            put("App-Id", appId)
            putAll(headers)
        }
        val request = try {
            httpClient.request {
                this.url(url)
                this.headers {
                    allHeaders.forEach {
                        this[it.key] = it.value
                    }
                }
                this.method = when (requestType) {
                    RequestType.POST -> HttpMethod.Post
                    RequestType.GET -> HttpMethod.Get
                    RequestType.PUT -> HttpMethod.Put
                    RequestType.DELETE -> HttpMethod.Delete
                }
            }
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            // Only unexpected exceptions are printed, and all of them map to ServerError2.
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)
        }

        // Body reads below run outside the try, so a body that fails to decode throws to the
        // caller instead of becoming ApiFailure.Deserialization.
        return when (request.status.value) {
            in 200..299 -> {
                ApiResult.Success(request.body<T>())
            }

            400 -> {
                // U must be ConsPlatApiError or a subtype, or this cast throws outside the try and
                // reaches the caller.
                ApiResult.Failure(ApiFailure.ApiErrorResponse(request.body<U>() as ConsPlatApiError))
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
                // The first decode is kept because the else branch wraps it when the code is not a
                // gift-card one.
                val error = request.body<ConsPlatApiError>()
                // The error body is received a second time to read its code.
                when (request.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
                }
            }

            in 500..599 -> {
                val error = request.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse2(error))
            }

            else -> {
                // Any status not matched above, such as 3xx, 403 or 429, lands here.
                ApiResult.Failure(ApiFailure.ServerError2)
            }
        }
    }

}
