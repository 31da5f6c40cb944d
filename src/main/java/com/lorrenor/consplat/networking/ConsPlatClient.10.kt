package com.lorrenor.consplat.networking

import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareDelete
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.request.preparePut
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import java.nio.channels.UnresolvedAddressException
import java.util.LinkedHashMap
import kotlinx.serialization.SerializationException

class ConsPlatClient constructor(
    private val httpClient: HttpClient,
    private val appId: String,
) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var baseUrl: String

    enum class RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }

    /**
     * Inline with a reified T so that body() can decode the response into the caller's type at run
     * time. Every outcome comes back as an ApiResult rather than being thrown.
     */
    private suspend inline fun <reified T> sendRequest(
        url: String,
        requestType: RequestType,
        headers: Map<String, String> = emptyMap()
    ): ApiResult<T, ApiFailure> {
        // The App-Id header goes first; caller headers may override it
        val allHeaders = LinkedHashMap<String, String>()
        allHeaders["App-Id"] = appId
        allHeaders.putAll(headers)

        val httpResponse: HttpResponse = try {
            val res: HttpStatement = when (requestType) {
                RequestType.POST -> httpClient.preparePost(url) {
                    applyRequestContent(allHeaders)
                }
                RequestType.GET -> httpClient.prepareGet(url) {
                    applyRequestContent(allHeaders)
                }
                RequestType.PUT -> httpClient.preparePut(url) {
                    applyRequestContent(allHeaders)
                }
                RequestType.DELETE -> httpClient.prepareDelete(url) {
                    applyRequestContent(allHeaders)
                }
            }

            res.execute()
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError)
        }

        // Only statuses from 200 to 299 decode the body as T. Statuses 400, 422 and 500 to 599
        // decode it as an error model, and any status not listed becomes ServerError.
        return when (httpResponse.status.value) {
            in 200..299 -> ApiResult.Success(httpResponse.body())
            400 -> ApiResult.Failure(ApiFailure.ApiErrorResponse(httpResponse.body()))
            401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            404 -> ApiResult.Failure(ApiFailure.NotFound)
            405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> ApiResult.Failure(ApiFailure.Conflict)
            408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            // 422 with any other error code is reported like a 400, carrying the decoded error
            // body.
            422 -> {
                val apiErrorResponse: ConsPlatApiError = httpResponse.body()
                // Gift card errors are told apart by the error code in the body
                when (httpResponse.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(apiErrorResponse))
                }
            }
            in 500..599 -> ApiResult.Failure(ApiFailure.ApiErrorResponse2(httpResponse.body()))
            else -> ApiResult.Failure(ApiFailure.ServerError)
        }
    }

    /**
     * Setting by key replaces an existing value, so one value is sent per header name, in the
     * map's insertion order.
     */
    private inline fun HttpRequestBuilder.applyRequestContent(headers: Map<String, String>) {
        headers.forEach { header -> this.headers[header.key] = header.value }
    }

    /**
     * A 2xx response body is decoded as the CartV2 that was deleted.
     */
    suspend fun deleteCart(cartId: String): ApiResult<CartV2, ApiFailure> {
        return sendRequest(
            "$baseUrl/carts/$cartId", RequestType.DELETE,
        )
    }

}
