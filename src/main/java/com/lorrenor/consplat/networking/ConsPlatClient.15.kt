package com.lorrenor.consplat.networking

import result.ApiFailure
import result.ApiResult
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.StaffGroup
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val appId: String,
    baseUrl: String,
    timeoutMillis: Long = 60_000L,
) {
    private lateinit var baseUrl: String

    private val httpClient: HttpClient

    /**
     * Contains information regarding how to parse api key jwt token and holds jwt information
     * after parsing the api key.
     */
    private val jwtWrapper = JwtWrapper()

    /**
     * The auth token received upon authentication. This token needs to be included
     * in the headers for all subsequent calls.
     */
    private var authToken: String? = null

    /**
     * Whether the user is authenticated. This can primarily be used to tell
     * whether the user can reply with [reAuthenticate] in the event of a 401
     * response.
     */
    val isAuthenticated: Boolean
        get() = authToken?.isNotBlank() == true

    init {
        this.baseUrl = baseUrl
        httpClient = HttpClient {
            // Non-2xx statuses must come back as normal responses so makeHttpRequest can map each
            // status code to its own ApiFailure.
            expectSuccess = false
            install(HttpTimeout) {
                // Covers the whole request; when it runs out, the timeout exception falls into the
                // generic catch and becomes ServerError2.
                requestTimeoutMillis = timeoutMillis
            }
        }
    }

    /**
     * Retrieves the staff (resources) for the specified |appointmentServiceStandardId| at the given |locationStandardId|.
     *
     * @return The staff group, or the failure describing why it could not be retrieved
     */
    suspend fun getAppointmentStaff(
        locationStandardId: String,
        appointmentServiceStandardId: String,
    ): ApiResult<StaffGroup, ApiFailure> {
        // The IDs are inserted into the path without encoding.
        val endPoint = "/appointments/locations/$locationStandardId/services/$appointmentServiceStandardId/staff"
        return makeHttpRequest<Unit, StaffGroup>(endPoint = endPoint)
    }

    /**
     * Applies the appropriate headers to the request and subsequently makes it.
     */
    private suspend inline fun <reified T, reified K> makeHttpRequest(
        endPoint: String,
        filterParams: Map<String, List<String>>? = null,
        pagerParams: Map<String, String>? = null,
        requestBody: T? = null,
        crossinline doOnSuccess: ConsPlatClient.(K) -> Unit = {},
        type: RequestType = RequestType.GET,
        additionalHeaders: Map<String, String> = mapOf()
        ): ApiResult<K, ApiFailure> {
        var filterFinalUrl = "$baseUrl$endPoint"
        if (pagerParams?.isNotEmpty() == true) {
            // Pager values are appended as given, without encoding, unlike filter values.
            filterFinalUrl += pagerParams.entries.joinToString(prefix = "?", separator = "&") { (key, value) ->
                "$key=$value"
            }
        }

        if (filterParams != null) {
            // Joins with "&" when the pager params already opened the query string, else with "?".
            // Example: pager {page=2} plus filter {id=[a]} gives "?page=2&id=a".
            filterFinalUrl += "${if (filterFinalUrl.contains("?")) "&" else "?"}${createQueryString(filterParams)}"
        }

        val requestHeaders = mutableMapOf<String, String>().apply {
            put("App-Id", appId)
            putAll(additionalHeaders)
        }

        val response = try {
            httpClient.request(filterFinalUrl) {
                // headers.set replaces rather than appends, so an additionalHeaders entry named
                // "App-Id" overrides appId.
                requestHeaders.forEach { headers.set(it.key, it.value) }
                // A null requestBody sends no body, as with GET calls that pass Unit as T.
                requestBody?.let { this.setBody(it) }
                this.method = when (type) {
                    RequestType.POST -> HttpMethod.Post
                    RequestType.GET -> HttpMethod.Get
                    RequestType.PUT -> HttpMethod.Put
                    RequestType.DELETE -> HttpMethod.Delete
                }
            }
        } catch (_: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (_: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)

        }

        // Only 2xx runs doOnSuccess; every other status maps to a failure. Because expectSuccess
        // is false, non-2xx responses reach this point instead of throwing.
        return when (response.status.value) {
            in 200..299 -> {
                // Deserialization here happens outside the try above, so a SerializationException
                // from the body propagates to the caller instead of becoming
                // ApiFailure.Deserialization.
                val responseBody = response.body<K>()
                this.doOnSuccess(responseBody)
                ApiResult.Success(responseBody)
            }

            HttpStatusCode.BadRequest.value -> {
                val res = response.body<ConsPlatApiError>()
                ApiResult.Failure(ApiFailure.ApiErrorResponse(res))
            }

            HttpStatusCode.Unauthorized.value -> ApiResult.Failure(ApiFailure.Unauthorized)
            HttpStatusCode.NotFound.value -> ApiResult.Failure(ApiFailure.NotFound)
            HttpStatusCode.MethodNotAllowed.value -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            HttpStatusCode.Conflict.value -> ApiResult.Failure(ApiFailure.Conflict)
            HttpStatusCode.RequestTimeout.value -> ApiResult.Failure(ApiFailure.RequestTimeout)
            HttpStatusCode.PayloadTooLarge.value -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            HttpStatusCode.UnprocessableEntity.value -> {
                val body = response.body<ConsPlatApiError>()
                // The body is read a second time here, so this depends on the response body being
                // readable more than once after the first read above.
                val code = response.body<ConsPlatApiError>().code
                when (code) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(body))
                }
            }

            in 500..599 -> ApiResult.Failure(ApiFailure.ApiErrorResponse2(response.body()))
            else -> ApiResult.Failure(ApiFailure.ServerError2)
        }
    }

    private fun createQueryString(params: Map<String, List<String>>): String {
        // A key with several values repeats once per value, e.g. {s=[a,b]} gives "s=a&s=b". An
        // empty list adds an empty segment, and only values are encoded, never keys.
        return params.entries.joinToString(separator = "&") { (key, values) ->
            values.joinToString(separator = "&") { value ->
                "$key=${value.encode()}"
            }
        }
    }

    companion object {
        const val AUTH_TOKEN_COOKIE_KEY = "access_token"
        private const val JWT_EXPIRATION_KEY = "Expires="
    }

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }
}
