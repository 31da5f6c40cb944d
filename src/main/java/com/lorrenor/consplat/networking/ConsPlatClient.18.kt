package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

class ConsPlatClient(
    private val httpClient: HttpClient,
    private val appId: String,
) {
    /**
     * Never assigned in this class, so it must be set before removeDiscount runs or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var baseUrl: String

    suspend fun removeDiscount(
        cartId: String,
        discountId: String,
    ): ApiResult<CartV2, ApiFailure> {
        // The ids are appended as given, without encoding; for cart "c1" and discount "d9" the
        // path ends in /carts/c1/discounts/d9.
        val fullUrl = StringBuilder().append(this.baseUrl).append("/carts/").append(cartId).append("/discounts/").append(discountId).toString()
        val requestType = RequestType.DELETE
        val headers = emptyMap<String, String>()
        val map = mutableMapOf<String, String>()
        // App-Id goes in first so that the headers map, merged next, overrides it on a key clash;
        // both are then copied onto the request with set, which replaces rather than appends.
        map["App-Id"] = appId
        map.putAll(headers)

        val response: HttpResponse

        try {
            val request: HttpStatement = when (requestType) {
                RequestType.POST -> {
                    val builder = HttpRequestBuilder()
                    builder.url(fullUrl)

                    val iterator: Iterator<Map.Entry<String, String>> = map.entries.iterator()

                    while(iterator.hasNext()) {
                        val mapEntry = iterator.next()
                        builder.headers.set(mapEntry.key, mapEntry.value)
                    }
                    builder.method = HttpMethod.Post
                    HttpStatement(builder, this.httpClient)
                }
                RequestType.GET -> {
                    val builder = HttpRequestBuilder()
                    builder.url(fullUrl)

                    val iterator: Iterator<Map.Entry<String, String>> = map.entries.iterator()

                    while(iterator.hasNext()) {
                        val mapEntry = iterator.next()
                        builder.headers.set(mapEntry.key, mapEntry.value)
                    }
                    builder.method = HttpMethod.Get
                    HttpStatement(builder, this.httpClient)
                }
                RequestType.PUT -> {
                    val builder = HttpRequestBuilder()
                    builder.url(fullUrl)

                    val iterator: Iterator<Map.Entry<String, String>> = map.entries.iterator()

                    while(iterator.hasNext()) {
                        val mapEntry = iterator.next()
                        builder.headers.set(mapEntry.key, mapEntry.value)
                    }
                    builder.method = HttpMethod.Put
                    HttpStatement(builder, this.httpClient)
                }
                RequestType.DELETE -> {
                    val builder = HttpRequestBuilder()
                    builder.url(fullUrl)
                    val iterator: Iterator<Map.Entry<String, String>> = map.entries.iterator()
                    while(iterator.hasNext()) {
                        val mapEntry = iterator.next()
                        builder.headers.set(mapEntry.key, mapEntry.value)
                    }
                    builder.method = HttpMethod.Delete
                    HttpStatement(builder, this.httpClient)
                }
            }
            // Only the send sits in this try; a body decoding failure in the status branches below
            // is not turned into Unreachable, Deserialization or ServerError and propagates to the
            // caller.
            response = request.execute()
        } catch (error: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (error: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (error: Exception) {
            error.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }

        // Branch order matters for ranges: 200 to 299 decode a CartV2, while a status not listed
        // here, such as 302 or 403, falls to else and reports ServerError without reading the
        // body.
        when (val statusCode = response.status.value) {
            in 200..299 -> {
                return ApiResult.Success(value = response.body<CartV2>())
            }
            400 -> {
                return ApiResult.Failure(ApiFailure.ApiErrorResponse(error = response.body<ConsPlatApiError>()))
            }
            401 -> {
                return ApiResult.Failure(ApiFailure.Unauthorized)
            }
            404 -> {
                return ApiResult.Failure(ApiFailure.NotFound)
            }
            405 -> {
                return ApiResult.Failure(ApiFailure.MethodNotAllowed)
            }
            409 -> {
                return ApiResult.Failure(ApiFailure.Conflict)
            }
            408 -> {
                return ApiResult.Failure(ApiFailure.RequestTimeout)
            }
            413 -> {
                return ApiResult.Failure(ApiFailure.PayloadTooLarge)
            }
            422 -> {
                // Gift card problems are reported as 422 with a specific error code
                val error = response.body<ConsPlatApiError>()
                val body = response.body<ConsPlatApiError>()

                // Only these two codes map to dedicated failures; any other 422 code keeps the
                // parsed error body so callers still see the server's detail.
                return when (body.code) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
                }
            }
            in 500..599 -> {
                // Server errors use ApiErrorResponse2, not ApiErrorResponse, so callers can tell a
                // 5xx body from a 400 or 422 body.
                return ApiResult.Failure(ApiFailure.ApiErrorResponse2(error = response.body<ConsPlatApiError>()))
            }
            else -> {
                return ApiResult.Failure(ApiFailure.ServerError)
            }
        }
    }

    /**
     * The when over this enum has no else branch, so adding a constant requires a matching branch
     * there.
     */
    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE,
    }
}
