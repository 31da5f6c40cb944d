package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.ServicePricingOption
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String,
) {
    enum class RequestType {
        POST, GET, PUT, DELETE
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. That happens
     * while the URL is built, outside makeRequest's try.
     */
    private lateinit var baseUrl: String

    suspend fun getAppointmentServicePricingOptions(appointmentServiceStandardId: String): ApiResult<List<ServicePricingOption>, ApiFailure> {
        return makeRequest(
            "${baseUrl}/appointments/services/${appointmentServiceStandardId}/pricingOptions",
            RequestType.GET
        )
    }

    /**
     * This is inline with a reified type so that body<ResponseType>() can see the concrete
     * response type at runtime.
     */
    private suspend inline fun <reified ResponseType : Any> makeRequest(
        url: String,
        requestMethod: RequestType,
        headers: Map<String, String> = emptyMap(),
    ): ApiResult<ResponseType, ApiFailure> {
        val defaultHeaders = mapOf(
            "App-Id" to this.appId
        )
        // Map plus keeps the right-hand value on a key clash, so a caller-supplied App-Id replaces
        // the default one.
        val combinedHeaders = defaultHeaders + headers

        // Only failures while sending the request are mapped here; errors while reading the body propagate.
        val response: HttpResponse = try {
            httpClient.request(url) {
                for ((header, value) in combinedHeaders) {
                    // Assignment replaces any value already set for that header rather than adding
                    // a second one.
                    this.headers[header] = value
                }

                this.method = when (requestMethod) {
                    RequestType.POST -> HttpMethod.Post
                    RequestType.GET -> HttpMethod.Get
                    RequestType.PUT -> HttpMethod.Put
                    RequestType.DELETE -> HttpMethod.Delete
                }
            }
        } catch (ex: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (ex: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (ex: Exception) {
            // Any other exception while sending, such as a timeout, is printed and reported as
            // ServerError.
            ex.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }
        return processResponse(response)
    }

    private suspend inline fun <reified ResponseType : Any> processResponse(
        response: HttpResponse,
    ): ApiResult<ResponseType, ApiFailure> {
        // Any 2xx status, for example 201, is a success, and its body is decoded as ResponseType.
        return when (val status = response.status.value) {
            in 200 until 300 -> ApiResult.Success(response.body<ResponseType>())
            // A 400 response is expected to carry a ConsPlatApiError body.
            400 -> ApiResult.Failure(ApiFailure.ApiError(response.body<ConsPlatApiError>()))
            401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            404 -> ApiResult.Failure(ApiFailure.NotFound)
            405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> ApiResult.Failure(ApiFailure.Conflict)
            408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            // Codes other than the two gift card codes stay as a generic ApiError.
            422 -> {
                val error = response.body<ConsPlatApiError>()
                // Gift card error codes get their own failures
                when (response.body<ConsPlatApiError>().code) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardPurchasedInStore)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiError(error))
                }
            }
            else -> if (status in 500 until 600) {
                // Any 5xx status, for example 503, decodes the error body. Unlisted statuses such
                // as 403 or a 3xx fall through to ServerError.
                ApiResult.Failure(ApiFailure.InternalServerError(response.body<ConsPlatApiError>()))
            } else {
                ApiResult.Failure(ApiFailure.ServerError)
            }
        }
    }
}
