package com.lorrenor.consplat.networking

import result.ApiFailure
import result.ApiResult
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.ServicePricingOptionResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.serialization.kotlinx.json.json
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class ConsPlatClient() {

    private val appId = BuildConfig.APP_ID
    private lateinit var baseUrl: String
    enum class RequestType {
        POST, GET, PUT, DELETE
    }

    private val httpClient: HttpClient = HttpClient(CIO) {
        install(ContentNegotiation) {
            json(Json {
                prettyPrint = true
                isLenient = true
                // Unknown response fields are ignored so new server fields do not break decoding.
                ignoreUnknownKeys = true
            })
        }
    }

    suspend fun testAppointmentServicePricingOptions(
        appointmentServiceStandardId: String
    ): ApiResult<ServicePricingOptionResponse, ApiFailure> {

        val url = "$baseUrl/appointments/services/${appointmentServiceStandardId}/pricingOptions"
        // Start with the App-Id header; extra headers merged in here would be set on the request
        // in the same way.
        val headers = mutableMapOf("App-Id" to appId).apply { putAll(emptyMap()) }
        // The request type is fixed to GET, so only the GET branch below runs.
        val type = RequestType.GET
        // Only the request is guarded; body() calls below run outside this try, so a malformed
        // error body throws out of the function.
        val response: HttpResponse = try {
            when (type) {
                RequestType.POST -> httpClient.post(url) {
                    for ((key, value) in headers) {
                        this.headers.set(key, value)
                    }
                }
                RequestType.GET -> httpClient.get(url) {
                    for ((key, value) in headers) {
                        this.headers.set(key, value)
                    }
                }
                RequestType.PUT -> httpClient.put(url) {
                    for ((key, value) in headers) {
                        this.headers.set(key, value)
                    }
                }
                RequestType.DELETE -> httpClient.delete(url) {
                    for ((key, value) in headers) {
                        this.headers.set(key, value)
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            // An unresolvable host shows up as UnresolvedAddressException and is reported as no
            // connection rather than a generic error.
            return ApiResult.Failure(ApiFailure.NoConnection)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.SerializationError)
        } catch (e: Exception) {
            // Only this catch-all branch prints the stack trace; the two mapped failures above are
            // returned silently.
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.UnexpectedError)
        }

        val value = response.status.value
        // Status codes 200 through 299 count as success; only then is the body read as
        // ServicePricingOptionResponse, so a 204 with no body would fail to deserialize here.
        if (200 <= value && value < 300) {
            return ApiResult.Success(response.body<ServicePricingOptionResponse>())
        }
        return when {
            value == 400 -> ApiResult.Failure(ApiFailure.ApiError(response.body<ConsPlatApiError>()))
            value == 401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            value == 404 -> ApiResult.Failure(ApiFailure.NotFound)
            value == 405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            value == 409 -> ApiResult.Failure(ApiFailure.Conflict)
            value == 408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            value == 413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            value == 422 -> {
                // The 422 body is read into error here and read again for the error code, so the
                // response body must be readable twice.
                val error = response.body<ConsPlatApiError>()
                // The error code decides whether this is a known gift card failure
                when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardPurchasedInStore)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiError(error))
                }
            }
            // Any 5xx is treated as a server error whose body is expected to parse as
            // ConsPlatApiError.
            500 <= value && value < 600 -> ApiResult.Failure(ApiFailure.ServerError(response.body<ConsPlatApiError>()))
            else -> ApiResult.Failure(ApiFailure.UnexpectedError)
        }
    }
}
