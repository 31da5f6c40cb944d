package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.AppointmentService
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import java.util.LinkedHashMap
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String
) {

    /**
     * This is read by every request URL, so it must be assigned before any call; reading a
     * lateinit property that was never set throws UninitializedPropertyAccessException.
     */
    private lateinit var baseUrl: String

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }

    suspend fun getAppointmentServices(
        businessStandardId: String
    ): ApiResult<List<AppointmentService>, ApiFailure> {
        // The request is built from baseUrl, so baseUrl must already be set when this is called.
        return sendRequest<List<AppointmentService>, ConsPlatApiError>("$baseUrl/appointments/businesses/$businessStandardId/services", RequestType.GET)
    }


    private suspend inline fun <reified T, reified E: Any> sendRequest(
        endpoint: String, typeOfRequest: RequestType, customHeaders: Map<String, String> = emptyMap()
    ): ApiResult<T, ApiFailure> {
        // Every request carries the app id, followed by the caller's headers
        val requestHeaders = LinkedHashMap<String, String>()
        requestHeaders["App-Id"] = appId
        // Caller headers are added after the app id, so a custom "App-Id" entry replaces the
        // client's own value while keeping its first position in the map.
        requestHeaders.putAll(customHeaders)
        val responseResult = try {
            when (typeOfRequest) {
                RequestType.POST -> httpClient.post(endpoint) {
                    // Lets make sure the custom headers get added
                    requestHeaders.forEach { (key, value) ->
                        headers[key] = value
                    }
                }
                RequestType.GET -> httpClient.get(endpoint) {
                    // Lets make sure the custom headers get added
                    requestHeaders.forEach { (key, value) ->
                        headers[key] = value
                    }
                }
                RequestType.PUT -> httpClient.put(endpoint) {
                    // Lets make sure the custom headers get added
                    requestHeaders.forEach { (key, value) ->
                        headers[key] = value
                    }
                }
                RequestType.DELETE -> httpClient.delete(endpoint) {
                    // Lets make sure the custom headers get added
                    requestHeaders.forEach { (key, value) ->
                        headers[key] = value
                    }
                }
            }
        } catch (e: java.nio.channels.UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) { // if the body is null or wrong cannot deserialize
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }
        // Only the status ranges and codes listed here are mapped to specific results. Any other
        // status, such as 403 or a 3xx, falls through to the generic ServerError.
        return when (responseResult.status.value) {
            in 200..299 -> {
                // Deserialize the success type
                val apiResponse = responseResult.body<T>()
                ApiResult.Success(apiResponse)
            }

            // A 400 response carries an error body of the caller's type E, which is returned with
            // the failure.
            400 -> {
                val body = responseResult.body<E>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse(body))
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
                val e = responseResult.body<E>()
                val errorType = responseResult.body<ConsPlatApiError>()
                // Only these two error codes get dedicated failures; any other 422 code is wrapped
                // as a generic API error built from the E body.
                return when (errorType.errorCode) {
                    "GiftCardPurchasedInStore" -> {
                        ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    }
                    "GiftCardInsufficientFunds" -> {
                        ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    }
                    else -> {
                        ApiResult.Failure(ApiFailure.ApiErrorResponse(e))
                    }
                }
            }

            in 500..599 -> {
                // For 5xx responses the body is read as ConsPlatApiError, whatever type E the
                // caller requested.
                val errorType = responseResult.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ServerErrorResponse(errorType))
            }

            else -> {
                ApiResult.Failure(ApiFailure.ServerError)
            }
        }
    }
}
