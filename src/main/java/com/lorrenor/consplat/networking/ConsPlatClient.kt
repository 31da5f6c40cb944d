package com.lorrenor.consplat.networking

import platform.PlatformInfo
import apiresult.ApiFailure
import apiresult.ApiResult
import com.weldaza.fma.core.data.remote.EnvironmentManager
import com.lorrenor.consplat.data.AddOn
import com.lorrenor.consplat.data.AppointmentService
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.ConsPlatApiError
import com.lorrenor.consplat.data.ServicePricingOption
import com.lorrenor.consplat.data.ServicePricingOptionResponse
import com.lorrenor.consplat.data.SourceModel
import com.lorrenor.consplat.data.StaffGroup
import com.lorrenor.consplat.data.StandardIdData
import com.lorrenor.consplat.data.apiPostModels.AddCartItemPostRequest
import com.lorrenor.consplat.data.apiPostModels.AddGiftCardPostRequest
import com.lorrenor.consplat.data.apiPostModels.AddPaymentMethodRequest
import com.lorrenor.consplat.data.apiPostModels.AddPromoCodePostRequest
import com.lorrenor.consplat.data.apiPostModels.BookWithPostRequest
import com.lorrenor.consplat.data.apiPostModels.CheckoutPostRequest
import com.lorrenor.consplat.data.apiPostModels.StandardIdPostRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.serialization.ContentConvertException
import java.nio.channels.UnresolvedAddressException
import kotlinx.serialization.SerializationException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Client for the ConsPlat API. Every call returns an [ApiResult] instead of throwing: the decoded
 * body on a 2xx response, else the [ApiFailure] its status or error maps to.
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

    enum class RequestType {
        POST, GET, PUT, DELETE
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

    private fun setBaseUrl(newEnvironment: ConsplatEnvironment) {
        // EnvironmentManager moves the URL to the backend host set for this run (for example a
        // server on this machine), if any. DEVELOPMENT and STAGING resolve to the same host, so
        // switching between them does not change where requests go.
        baseUrl = EnvironmentManager().resolve(when (newEnvironment) {
            ConsplatEnvironment.DEVELOPMENT -> "https://staging-api.example/consumer-platform"
            ConsplatEnvironment.STAGING -> "https://staging-api.example/consumer-platform"
            ConsplatEnvironment.PRODUCTION -> "https://api.example/consumer-platform"
        })
    }

    /**
     * Later calls build their URLs from whatever base URL this sets.
     */
    fun switchEnvironment(newEnvironment: ConsplatEnvironment) {
        setBaseUrl(newEnvironment = newEnvironment)
    }

    // Ids below are inserted into the paths as given, with no encoding; a null id is inserted as
    // the text "null".

    /**
     * Posts the location id to the carts endpoint and returns the new cart.
     */
    suspend fun createCart(locationStandardId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts",
            requestType = RequestType.POST,
            body = StandardIdPostRequest.LocationStandardIdRequest(locationStandardId)
        )
    }

    suspend fun getCart(cartId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId", RequestType.GET)
    }

    /**
     * A 2xx response body is decoded as the CartV2 that was deleted.
     */
    suspend fun deleteCart(cartId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId", RequestType.DELETE)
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
        return makeRequest(
            url = "$baseUrl/carts/$cartId/items",
            requestType = RequestType.POST,
            body = AddCartItemPostRequest.AddServiceRequest(
                appointmentServiceId = appointmentServiceStandardId,
                staffSpecificationId = staffStandardId,
                staffRequested = staffRequested,
                startDateTime = startDateTime,
                addons = addons,
                notes = notes
            )
        )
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
    ): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts/$cartId/items/$cartItemId",
            requestType = RequestType.PUT,
            body = AddCartItemPostRequest.AddServiceRequest(
                appointmentServiceId = appointmentServiceStandardId,
                staffSpecificationId = staffStandardId,
                staffRequested = staffRequested,
                startDateTime = startDateTime,
                addons = addons,
                notes = notes
            )
        )
    }

    /**
     * Adds [quantity] of the pricing option [catalogItemStandardId] to the cart.
     */
    suspend fun addCartItem(
        cartId: String,
        catalogItemStandardId: String,
        quantity: Int,
    ): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts/$cartId/items",
            requestType = RequestType.POST,
            body = AddCartItemPostRequest.AddPurchaseOptionRequest(
                pricingOptionId = catalogItemStandardId,
                quantity = quantity
            )
        )
    }

    /**
     * Removes one item from a cart.
     */
    suspend fun removeCartItem(cartId: String, catalogItemStandardId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId/items/$catalogItemStandardId", RequestType.DELETE)
    }

    /**
     * Books the service cart item with the pricing option or pass cart item [productCartItemId].
     */
    suspend fun bookWith(
        cartId: String?,
        serviceCartItemId: String?,
        productCartItemId: String?
    ): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts/$cartId/bookWith",
            requestType = RequestType.POST,
            body = BookWithPostRequest(serviceCartItemId, productCartItemId)
        )
    }

    suspend fun addDiscount(cartId: String, promoCodeEntered: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts/$cartId/discounts",
            requestType = RequestType.POST,
            body = AddPromoCodePostRequest(promoCodeEntered)
        )
    }

    suspend fun removeDiscount(
        cartId: String,
        discountId: String,
    ): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId/discounts/$discountId", RequestType.DELETE)
    }

    /**
     * Returns the updated cart on success. A 404 here means the code entered is not a known gift
     * card, so it comes back as GiftCardNotFound, not NotFound.
     */
    suspend fun addGiftCard(
        cartId: String,
        enteredGiftCardNumber: String,
    ): ApiResult<CartV2, ApiFailure> {
        val response = makeRequest<CartV2>(
            url = "$baseUrl/carts/$cartId/giftCards",
            requestType = RequestType.POST,
            body = AddGiftCardPostRequest(enteredGiftCardNumber)
        )
        return if (response is ApiResult.Failure && response.error == ApiFailure.NotFound) {
            ApiResult.Failure(ApiFailure.GiftCardNotFound)
        } else {
            response
        }
    }

    suspend fun removeGiftCard(cartId: String, giftCardId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId/giftCards/$giftCardId", RequestType.DELETE)
    }

    // Adds a payment method to an existing cart.
    suspend fun addPaymentMethod(
        cartId: String,
        standardIdPaymentMethod: String
    ): ApiResult<CartV2, ApiFailure> {
        return makeRequest(
            url = "$baseUrl/carts/$cartId/paymentMethods",
            requestType = RequestType.POST,
            body = AddPaymentMethodRequest(standardIdPaymentMethod)
        )
    }

    suspend fun removePaymentMethod(
        cartId: String,
        paymentMethodId: String
    ): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId/paymentMethods/$paymentMethodId", RequestType.DELETE)
    }

    suspend fun checkoutCart(
        cartId: String,
        paymentAuthenticationCallbackUrl: String,
        randomRequestIdentifier: String
    ): ApiResult<CartV2, ApiFailure> {
        // The caller supplies the Idempotency-Key, so a retry of the same checkout should pass the
        // same identifier, letting the server treat both attempts as one request.
        return makeRequest(
            url = "$baseUrl/carts/$cartId/checkout",
            requestType = RequestType.POST,
            body = CheckoutPostRequest(paymentAuthenticationCallbackUrl = paymentAuthenticationCallbackUrl),
            additionalHeaders = mapOf("Idempotency-Key" to randomRequestIdentifier)
        )
    }

    suspend fun resumeCheckout(cartId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId/resumeCheckout", RequestType.POST)
    }

    /**
     * Updates the checkout status of a cart.
     * @param cartId The ID of the cart associated with the checkout.
     * @return A [CartV2] object representing the updated cart, or an [ApiFailure].
     */
    suspend fun updateCheckoutStatus(cartId: String): ApiResult<CartV2, ApiFailure> {
        return makeRequest("$baseUrl/carts/$cartId/updateCheckoutStatus", RequestType.POST)
    }

    suspend fun getAppointmentServices(
        businessStandardId: String
    ): ApiResult<List<AppointmentService>, ApiFailure> {
        return makeRequest("$baseUrl/appointments/businesses/$businessStandardId/services", RequestType.GET)
    }

    suspend fun getAppointmentServicePricingOptions(
        appointmentServiceStandardId: String
    ): ApiResult<List<ServicePricingOption>, ApiFailure> {
        return makeRequest(
            "$baseUrl/appointments/services/$appointmentServiceStandardId/pricingOptions",
            RequestType.GET
        )
    }

    /**
     * The same endpoint as [getAppointmentServicePricingOptions], read as the wrapped
     * [ServicePricingOptionResponse] form.
     */
    suspend fun testAppointmentServicePricingOptions(
        appointmentServiceStandardId: String
    ): ApiResult<ServicePricingOptionResponse, ApiFailure> {
        return makeRequest(
            "$baseUrl/appointments/services/$appointmentServiceStandardId/pricingOptions",
            RequestType.GET
        )
    }

    // Fetches the add-ons offered for an appointment service at a location.
    suspend fun getAppointmentAddOns(
        locationStandardId: String,
        appointmentServiceStandardId: String,
    ): ApiResult<List<AddOn>, ApiFailure> {
        return makeRequest(
            "$baseUrl/appointments/locations/$locationStandardId/services/$appointmentServiceStandardId/addOns",
            RequestType.GET
        )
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
        return makeRequest(
            "$baseUrl/appointments/locations/$locationStandardId/services/$appointmentServiceStandardId/staff",
            RequestType.GET
        )
    }

    /**
     * Encodes a source id to a StandardId
     *
     * @param lorrenorId: The id on the source system.
     * @param sourceModel: The type of model.
     */
    suspend fun encodeToStandardId(
        lorrenorId: Int,
        sourceModel: SourceModel,
    ): ApiResult<StandardIdData, ApiFailure> {
        // For example, id 42 gives ".../standardId/encode/lorrenor/42/<modelGroup>/<modelName>".
        return makeRequest(
            "$baseUrl/standardId/encode/lorrenor/$lorrenorId/${sourceModel.modelGroup}/${sourceModel.modelName}",
            RequestType.GET
        )
    }

    /**
     * Sends one request and maps its outcome. Every request carries the App-Id header, followed by
     * [additionalHeaders] (an "App-Id" entry there replaces the default). Only POST and PUT send
     * [body], and a null body sends none. T is reified so a 2xx body is decoded at the call site's
     * type.
     */
    private suspend inline fun <reified T> makeRequest(
        url: String,
        requestType: RequestType,
        body: Any? = null,
        additionalHeaders: Map<String, String> = emptyMap(),
    ): ApiResult<T, ApiFailure> {
        val requestHeaders = LinkedHashMap<String, String>()
        requestHeaders["App-Id"] = appId
        requestHeaders.putAll(additionalHeaders)

        // The specific catches must stay ahead of the general Exception catch, or it would swallow
        // them. The try covers decoding too, so a body that is not the expected type becomes
        // Deserialization.
        return try {
            val response = httpClient.request(url) {
                method = when (requestType) {
                    RequestType.POST -> HttpMethod.Post
                    RequestType.GET -> HttpMethod.Get
                    RequestType.PUT -> HttpMethod.Put
                    RequestType.DELETE -> HttpMethod.Delete
                }
                // set replaces any value already on the request, so each header is sent once.
                requestHeaders.forEach { (key, value) -> headers.set(key, value) }
                if (body != null && (requestType == RequestType.POST || requestType == RequestType.PUT)) {
                    setBody(body)
                }
            }
            if (response.status.value in 200..299) {
                ApiResult.Success(response.body<T>())
            } else {
                ApiResult.Failure(mapErrorStatus(response))
            }
        } catch (e: UnresolvedAddressException) {
            ApiResult.Failure(ApiFailure.Unreachable)
        } catch (e: SerializationException) {
            ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: ContentConvertException) {
            ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: NoTransformationFoundException) {
            ApiResult.Failure(ApiFailure.Deserialization)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure, such as a refused connection or a timeout, becomes ServerError.
            e.printStackTrace()
            ApiResult.Failure(ApiFailure.ServerError)
        }
    }

    /**
     * Handled http error responses:
     *     400 -> the server's error (ApiErrorResponse)
     *     401 -> Unauthorized
     *     404 -> Not Found
     *     405 -> Method Not Allowed
     *     408 -> Request Timeout
     *     409 -> Conflict
     *     413 -> Payload Too Large
     *     422 -> a gift card failure by errorCode, else the server's error (ApiErrorResponse)
     *     500..599 -> the server's error (ServerErrorResponse)
     * Any other status, such as 3xx or 403, becomes ServerError.
     */
    private suspend fun mapErrorStatus(response: HttpResponse): ApiFailure {
        return when (response.status.value) {
            400 -> ApiFailure.ApiErrorResponse(errorBody(response))
            401 -> ApiFailure.Unauthorized
            404 -> ApiFailure.NotFound
            405 -> ApiFailure.MethodNotAllowed
            408 -> ApiFailure.RequestTimeout
            409 -> ApiFailure.Conflict
            413 -> ApiFailure.PayloadTooLarge
            422 -> {
                val error = errorBody(response)
                when (error?.errorCode) {
                    "GiftCardPurchasedInStore" -> ApiFailure.GiftCardAlreadyPurchased
                    "GiftCardInsufficientFunds" -> ApiFailure.GiftCardInsufficientFunds
                    else -> ApiFailure.ApiErrorResponse(error)
                }
            }
            in 500..599 -> ApiFailure.ServerErrorResponse(errorBody(response))
            else -> ApiFailure.ServerError
        }
    }

    /**
     * The error the server sent, or null when the body is not a ConsPlatApiError (for example a
     * gateway's HTML page), so the status still maps to its failure.
     */
    private suspend fun errorBody(response: HttpResponse): ConsPlatApiError? {
        return try {
            response.body<ConsPlatApiError>()
        } catch (e: SerializationException) {
            null
        } catch (e: ContentConvertException) {
            null
        } catch (e: NoTransformationFoundException) {
            null
        }
    }
}
