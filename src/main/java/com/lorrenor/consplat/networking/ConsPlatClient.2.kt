package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.apiPostModels.AddCartItemPostRequest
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

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String
) {

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }

    enum class ConsplatEnvironment {
        PRODUCTION,
        DEVELOPMENT,
        STAGING,
    }

    /**
     * setBaseUrl must run before any request, because reading an unassigned lateinit property
     * throws.
     */
    private lateinit var baseUrl: String

    private fun setBaseUrl(newEnvironment: ConsplatEnvironment) {
        // DEVELOPMENT and STAGING resolve to the same host, so switching between them does not
        // change where requests go.
        baseUrl = when (newEnvironment) {
            ConsplatEnvironment.DEVELOPMENT -> "https://staging-api.example/consumer-platform"
            ConsplatEnvironment.STAGING -> "https://staging-api.example/consumer-platform"
            ConsplatEnvironment.PRODUCTION -> "https://api.example/consumer-platform"
        }
    }

    suspend fun addAppointmentService(
        cartId: String?,
        appointmentServiceStandardId: String?,
        staffStandardId: String?,
        staffRequested: Boolean,
        startDateTime: String?,
        addons: Array<String>?,
        notes: String? = null
    ): ApiResult<CartV2, ApiFailure> {
        val url = "$baseUrl/carts/${cartId}/items"
        val requestType: RequestType = RequestType.POST
        val httpBody = AddCartItemPostRequest.AddServiceRequest(
            appointmentServiceStandardId = appointmentServiceStandardId,
            staffStandardId = staffStandardId,
            staffRequested = staffRequested,
            startDateTime = startDateTime,
            addons = addons,
            notes = notes
        )
        // No extra headers here; httpClientServiceCall still always adds App-Id.
        val headers = emptyMap<String, String>()
        // Body is given as Any, so the request body is serialized by whatever content negotiation
        // the HttpClient was built with.
        return httpClientServiceCall<CartV2, Any>(url, requestType, httpBody, headers)
    }

    private suspend inline fun <reified Response : Any, reified Body : Any?> httpClientServiceCall(
        url: String,
        requestType: RequestType,
        httpBody: Body,
        headers: Map<String, String>
    ): ApiResult<Response, ApiFailure> {
        val callHeaders = mutableMapOf<String, String>().apply {
            put("App-Id", appId)
            // Caller headers are added after App-Id, so a caller entry with the same key replaces
            // the App-Id value.
            putAll(headers)
        }

        // Any failure while sending or receiving returns early, so the status mapping below only
        // runs on a response that actually arrived.
        val response: HttpResponse = try {
            when (requestType) {
                // Only POST and PUT send httpBody; for GET and DELETE it is ignored.
                RequestType.POST -> {
                    httpClient.post(url) {
                        setBody(httpBody)
                        callHeaders.forEach {
                            this.headers[it.key] = it.value
                        }
                    }
                }

                RequestType.GET -> {
                    httpClient.get(url) {
                        callHeaders.forEach {
                            this.headers[it.key] = it.value
                        }
                    }
                }

                RequestType.PUT -> {
                    httpClient.put(url) {
                        setBody(httpBody)
                        callHeaders.forEach {
                            this.headers[it.key] = it.value
                        }
                    }
                }

                RequestType.DELETE -> {
                    httpClient.delete(url) {
                        callHeaders.forEach {
                            this.headers[it.key] = it.value
                        }
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.GenericError)
        }

        // Only 2xx bodies are decoded as Response; 400, 422 and 5xx bodies are decoded as
        // ConsPlatApiError, and the other listed codes ignore the body.
        when (response.status.value) {
            in 200..299 -> return ApiResult.Success(response.body<Response>())
            401 -> return ApiResult.Failure(ApiFailure.Unauthorized)
            400 -> return ApiResult.Failure(
                ApiFailure.ApiErrorResponse(
                    response.body<ConsPlatApiError>()
                )
            )

            404 -> return ApiResult.Failure((ApiFailure.NotFound))
            405 -> return ApiResult.Failure((ApiFailure.MethodNotAllowed))
            408 -> return ApiResult.Failure((ApiFailure.RequestTimeout))

            409 -> return ApiResult.Failure((ApiFailure.Conflict))

            413 -> return ApiResult.Failure((ApiFailure.PayloadTooLarge))

            // A 422 is split by errorCode: the two gift card codes get their own failure types,
            // and any other code is passed on with the decoded error.
            422 -> {
                val body = response.body<ConsPlatApiError>()
                // The body is received a second time to read its error code
                return when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(
                        ApiFailure.ApiErrorResponse(body)
                    )
                }
            }

            in 500..599 -> return ApiResult.Failure(
                ApiFailure.ServerErrorResponse(
                    response.body<ConsPlatApiError>()
                )
            )

            else -> {
                // Status codes not listed, such as 3xx or 403, all map to GenericError.
                return ApiResult.Failure((ApiFailure.GenericError))
            }
        }
    }
}
