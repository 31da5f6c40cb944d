package com.lorrenor.consplat.networking

import platform.PlatformInfo
import apiresult.ApiFailure
import apiresult.ApiResult
import com.lorrenor.consplat.data.ConsPlatApiError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.content.OutgoingContent
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException

/**
 * Client for the ConsPlat API.
 * @property environment environment the networking will hit.
 */
class ConsPlatClient constructor(
    httpClient: HttpClient,
    appVersion: String,
    environment: ConsplatEnvironment
) {
    /**
     * Various enviornments the client supports.
     */
    enum class ConsplatEnvironment {
        PRODUCTION, DEVELOPMENT, STAGING
    }

    /**
     * This is assigned in init through setBaseUrl, so it is set before any request is made.
     */
    private lateinit var baseUrl: String
    private val httpClient: HttpClient
    private val environment: ConsplatEnvironment = environment
    private val libraryVersion = "0.1.3"
    private val appVersion: String
    private val appId: String

    init {
        this.httpClient = httpClient
        this.appVersion = appVersion
        // For example, STAGING with app version "2.0" gives "n=bma-staging;v=2.0;lv=0.1.3;p="
        // followed by the platform name.
        appId = "n=bma-${environment.name.lowercase()};v=$appVersion;lv=$libraryVersion;p=${PlatformInfo.platformName()}"
        setBaseUrl(environment)
    }

    /**
     * T must be reified so that a 2xx response body can be decoded into T at the call site's type.
     */
    private suspend inline fun <reified T> postOrGetWithGenericReturnType(
        uri: String,
        type: RequestType,
        bodyClass: Any? = null,
        passedAdditonalHeaders: Map<String, String> = emptyMap()
    ): ApiResult<T, ApiFailure> {
        val additionalHeaders = LinkedHashMap<String, String>()
        additionalHeaders["App-Id"] = appId
        // Caller headers are added after App-Id, so a passed "App-Id" replaces the default one.
        additionalHeaders.putAll(passedAdditonalHeaders)

        // The specific catches must stay ahead of the general Exception catch, or it would swallow
        // them. Response bodies are decoded after this try, so decoding failures there are not
        // caught and propagate to the caller.
        val response: HttpResponse = try {
            when (type) {
                RequestType.POST -> {
                    httpClient.post {
                        url(uri)
                        // With a null bodyClass the request is sent with no body.
                        bodyClass?.also {
                            setBody(it)
                        }
                        headers {
                            additionalHeaders.forEach { it->
                                set(it.key, it.value)
                            }
                        }
                    }
                }
                RequestType.GET -> {
                    httpClient.get {
                        url(uri)
                        headers {
                            additionalHeaders.forEach { it->
                                set(it.key, it.value)
                            }
                        }
                    }
                }
                RequestType.PUT -> {
                    httpClient.put {
                        url(uri)
                        bodyClass?.also {
                            setBody(it)
                        }
                        headers {
                            additionalHeaders.forEach { it->
                                set(it.key, it.value)
                            }
                        }
                    }
                }
                RequestType.DELETE -> {
                    httpClient.delete {
                        url(uri)
                        headers {
                            additionalHeaders.forEach { it->
                                set(it.key, it.value)
                            }
                        }
                    }
                }
            }
        } catch (e: UnresolvedAddressException) {
            return ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            return ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: Exception) {
            // Any other failure, including network errors other than an unresolved host, becomes
            // ServerError2.
            e.printStackTrace()
            return ApiResult.Failure(ApiFailure.ServerError2)
        }

        /**
        Handled http error responses:
            500..599 -> Server errors
            401 -> Unauthorized
            404 -> Not Found
            405 -> Method Not Allowed
            408 -> Request Timeout
            409 -> Conflict
            413 -> Payload Too Large
        **/
        val result: ApiResult<T, ApiFailure> = when (response.status.value) {
            in 200..299 -> ApiResult.Success(response.body())
            // A 400 decodes the response body as the error payload, not as T.
            400 -> ApiResult.Failure(ApiFailure.ApiErrorResponse(response.body()))
            401 -> ApiResult.Failure(ApiFailure.Unauthorized)
            404 -> ApiResult.Failure(ApiFailure.NotFound)
            405 -> ApiResult.Failure(ApiFailure.MethodNotAllowed)
            409 -> ApiResult.Failure(ApiFailure.Conflict)
            408 -> ApiResult.Failure(ApiFailure.RequestTimeout)
            413 -> ApiResult.Failure(ApiFailure.PayloadTooLarge)
            // A 422 is decoded as ConsPlatApiError and mapped by its errorCode. Known gift-card
            // codes get their own failure, and any other code keeps the full error.
            422 -> {
                val error: ConsPlatApiError = response.body()
                when (response.body<ConsPlatApiError>().errorCode) {
                    "GiftCardPurchasedInStore" -> ApiResult.Failure(ApiFailure.GiftCardAlreadyPurchased)
                    "GiftCardInsufficientFunds" -> ApiResult.Failure(ApiFailure.GiftCardInsufficientFunds)
                    else -> ApiResult.Failure(ApiFailure.ApiErrorResponse(error))
                }
            }
            in 500..599 -> ApiResult.Failure(ApiFailure.ApiErrorResponse2(response.body()))
            else -> ApiResult.Failure(ApiFailure.ServerError2)
        }

        return result
    }

    enum class RequestType {
        POST, GET, PUT, DELETE
    }
}
