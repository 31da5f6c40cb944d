/*
 * Maps the app's cart requests onto ConsPlatClient calls, and their ApiResult answers onto
 * CartResult. Initialization creates a cart and stores its id, and later calls go through onCart,
 * which uses that id and fails with a payload error while none is stored. A settled checkout or
 * deleteCart clears the id, so a new initialization must come before further cart calls. Requests
 * of the Connect kind are never sent; they come back as ThrowableErrors naming their class.
 */
package com.weldaza.fma.feature.checkout

import apiresult.ApiFailure
import apiresult.ApiResult
import app.checkout.CartActionWrapper
import app.checkout.CartInitialization
import app.checkout.CartItemRequest
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.DeleteCartRequest
import app.checkout.DiscountAction
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import app.checkout.PricingAction
import app.checkout.PromoCodeRequest
import app.checkout.RemovePaymentRequest
import checkout.UpdateCartRequest
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.SourceModel
import com.lorrenor.consplat.data.StandardIdSourceKeys
import com.lorrenor.consplat.networking.ConsPlatClient
import com.lorrenor.consplat.networking.createHttpClient
import com.mindbodyonline.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.core.domain.interactor.StandardIdRequest
import com.weldaza.fma.feature.checkout.interfaces.CheckoutApiService
import java.util.UUID

/**
 * [CheckoutApiService] over the consumer-platform carts ([ConsPlatClient]), signed with the stored user
 * token. It keeps the id of the cart it works on: the cart the last initialization created.
 */
class ConsPlatCartServiceImpl(
    private val tokenStorage: TokenStorage,
) : CheckoutApiService {

    /**
     * Volatile so an id written by one coroutine is seen by calls that resume on other threads.
     */
    @Volatile
    private var cartId: String? = null

    /** A client with the current token, which changes as the user signs in and out. */
    private fun client(): ConsPlatClient {
        // Read on every call, so a client never keeps a token from before a sign-in or sign-out; a
        // missing token gives empty access and refresh strings.
        val token = tokenStorage.getToken()
        return ConsPlatClient(
            createHttpClient(token?.accessToken.orEmpty(), token?.refreshToken.orEmpty()),
            "7.8.7",
            ConsPlatClient.ConsplatEnvironment.PRODUCTION,
        )
    }

    /**
     * Every success carries the returned cart, and every failure goes through toErrorType.
     */
    private fun ApiResult<CartV2, ApiFailure>.toCartResult(): CartResult = when (this) {
        is ApiResult.Success -> CartResult.ConsPlatCartResponse(value)
        is ApiResult.Failure -> CartResult.Error(error.toErrorType())
    }

    private fun ApiFailure.toErrorType(): ErrorType = when (this) {
        // Gift card failures keep the failure itself so the screen can tell the three cases apart.
        ApiFailure.GiftCardNotFound, ApiFailure.GiftCardAlreadyPurchased, ApiFailure.GiftCardInsufficientFunds ->
            ErrorType.GiftCardError(this)
        is ApiFailure.ApiErrorResponse -> ErrorType.ServerError(error?.message ?: error?.errorCode)
        is ApiFailure.ServerErrorResponse -> ErrorType.ServerError(error?.message ?: error?.errorCode)
        // Unreachable and timeout failures become NetworkError; any other failure is reported by
        // its string form.
        ApiFailure.Unreachable, ApiFailure.RequestTimeout -> ErrorType.NetworkError
        else -> ErrorType.ServerError(toString())
    }

    /** Runs [call] on the current cart, or answers an error when no cart was created yet. */
    private suspend fun onCart(call: suspend ConsPlatClient.(String) -> ApiResult<CartV2, ApiFailure>): CartResult {
        // The id is read once, so the whole call works on one cart even if another call changes
        // the stored id meanwhile.
        val id = cartId ?: return CartResult.Error(ErrorType.ReturnPayloadError("No cart was created"))
        return client().call(id).toCartResult()
    }

    /**
     * The message names the request's class, which shows which caller sent the wrong kind of
     * request.
     */
    private fun wrongRequest(request: Any): CartResult =
        CartResult.Error(ErrorType.ThrowableErrors("${request::class.simpleName} is not a consumer-platform request"))

    override suspend fun fetchStandardId(standardIdRequest: StandardIdRequest): StandardIdDataModel? {
        // Each known source key maps to its platform model; UNKNOWN has none and yields null.
        val model = when (standardIdRequest.sourceKey) {
            StandardIdSourceKeys.LOCATION -> SourceModel("sites", "Location")
            StandardIdSourceKeys.STAFF -> SourceModel("staff", "Staff")
            StandardIdSourceKeys.APPOINTMENT_TYPE -> SourceModel("appointments", "SessionType")
            StandardIdSourceKeys.UNKNOWN -> return null
        }
        // Only numeric ids can be encoded: "123" goes on as 123, while "abc" returns null.
        val id = standardIdRequest.id.toIntOrNull() ?: return null
        // A failed encode also yields null, so callers cannot tell it apart from an unknown key.
        val data = (client().encodeToStandardId(id, model) as? ApiResult.Success)?.value ?: return null
        return StandardIdDataModel(data.standardId, data.sourcePlatform, data.businessId, data.sourceModel, data.sourceId)
    }

    /** A new cart at the location, holding the appointment service. */
    override suspend fun initializeCart(initializeCartValues: CartInitialization): CartResult {
        // Only appointment initializations are accepted here.
        val values = initializeCartValues as? CartInitialization.ConsPlatInitializeAppointmentCart
            ?: return wrongRequest(initializeCartValues)
        val created = client().createCart(values.locationStandardId)
        // A failed creation is returned as its mapped error, and the stored id is left unchanged.
        val cart = (created as? ApiResult.Success)?.value ?: return created.toCartResult()
        // Stored before the service is added, so if that step fails the new empty cart is still
        // the current one.
        cartId = cart.id
        // The service is added with no add-ons; those come later through addItemToCart.
        return client().addAppointmentService(
            cart.id, values.appointmentTypeStandardId, values.staffStandardId, true, values.startTime, emptyArray(),
        ).toCartResult()
    }

    /** A new cart at the location, holding the catalog item or package when one is given. */
    override suspend fun reinitializeCart(initializeCartValues: CartInitialization): CartResult {
        // Only converted initializations are accepted here.
        val values = initializeCartValues as? CartInitialization.ConsPlatConvertedInitializeCart
            ?: return wrongRequest(initializeCartValues)
        val created = client().createCart(values.locationId)
        val cart = (created as? ApiResult.Success)?.value ?: return created.toCartResult()
        cartId = cart.id
        // The catalog item's id is used before the package's; with neither, the new empty cart is
        // returned as the creation result.
        val itemId = values.catalogItem?.id ?: values.catalogPackage?.id?.toString() ?: return created.toCartResult()
        // One unit of the item is added.
        return client().addCartItem(cart.id!!, itemId, 1).toCartResult()
    }

    override suspend fun removePaymentMethodFromCart(
        removePaymentMethodValues: RemovePaymentRequest,
        furtherProcessingRequired: Boolean,
    ): CartResult = when (removePaymentMethodValues) {
        is RemovePaymentRequest.ConsPlatRemovePaymentMethod -> onCart { removePaymentMethod(it, removePaymentMethodValues.pmStandardId) }
        // With no payment method to remove, the cart is just read again.
        RemovePaymentRequest.NoPaymentMethod -> getCurrentCart(CartRequest.Clear)
        else -> wrongRequest(removePaymentMethodValues)
    }

    override suspend fun addPromo(addPromoValues: PromoCodeRequest): CartResult = when (addPromoValues) {
        is PromoCodeRequest.ConsPlatAddPromoCode -> {
            val id = cartId ?: return CartResult.Error(ErrorType.ReturnPayloadError("No cart was created"))
            // A failed promo becomes a PromoCodeError carrying the failure's text, so callers can
            // tell a rejected code from other errors.
            when (val result = client().addDiscount(id, addPromoValues.promoCodeInputted)) {
                is ApiResult.Failure -> CartResult.Error(ErrorType.PromoCodeError(IllegalArgumentException(result.error.toString())))
                else -> result.toCartResult()
            }
        }
        else -> wrongRequest(addPromoValues)
    }

    /** Classes are not sold through consumer-platform carts. */
    override suspend fun joinWaitlist(siteId: String?, userId: String?, classId: Long, isWaitlisting: Boolean): CartResult =
        CartResult.Error(ErrorType.UnavailableError)

    /**
     * No update request is of the consumer-platform kind, so every call is refused.
     */
    override suspend fun updateCart(updateCartValues: UpdateCartRequest): CartResult = wrongRequest(updateCartValues)

    /**
     * The request and the flag are not used; the stored cart is read.
     */
    override suspend fun getCurrentCart(currentCartValues: CartRequest, furtherProcessingRequired: Boolean): CartResult =
        onCart { getCart(it) }

    override suspend fun addItemToCart(addItemValues: CartItemRequest, furtherProcessingRequired: Boolean): CartResult =
        when (addItemValues) {
            is CartItemRequest.ConsPlatPricingOptionRequest -> onCart { addCartItem(it, addItemValues.pricingOptionId, addItemValues.quantity) }
            is CartItemRequest.ConstPlatAddOnRequest -> {
                // The appointment is rewritten with its add-ons and notes first, with missing ones
                // sent as empty. The fold then adds each add-on's pricing option in turn and stops
                // at the first error: with options A and B, a failure on A returns A's error and B
                // is never sent, and with no options the update's result is returned.
                val appointment = addItemValues.data
                val added = onCart {
                    updateAppointmentService(
                        it, appointment.cartItemStandardId, appointment.appointmentTypeStandardId, appointment.staffStandardId,
                        true, appointment.startTime, appointment.addOns.orEmpty().toTypedArray(), appointment.notes.orEmpty(),
                    )
                }
                // Each add-on's pricing option goes into the cart after it.
                addItemValues.addOnPricing.orEmpty().values.fold(added) { result, option ->
                    if (result is CartResult.Error) result else addItemToCart(option)
                }
            }
            else -> wrongRequest(addItemValues)
        }

    /**
     * Cards are added by standard id and gift cards by the entered code, both on the stored cart.
     */
    override suspend fun addPaymentMethod(addPaymentValues: PaymentRequest, furtherProcessingRequired: Boolean): CartResult =
        when (addPaymentValues) {
            is PaymentRequest.ConsPlatPaymentMethod -> onCart { addPaymentMethod(it, addPaymentValues.standardIdPaymentMethod) }
            is PaymentRequest.ConsPlatGiftCard -> onCart { addGiftCard(it, addPaymentValues.gcInputtedCode) }
            else -> wrongRequest(addPaymentValues)
        }

    /**
     * Checks the cart out. A card payment the billing service has not settled yet leaves the checkout
     * pending (FurtherActionsBeingProcessed with the cart); a settled one ends the cart (Empty).
     */
    override suspend fun checkout(checkoutValues: CheckoutRequest): CartResult {
        // Only consumer-platform checkout requests are accepted.
        val values = checkoutValues as? CheckoutRequest.ConsPlatCheckoutRequest ?: return wrongRequest(checkoutValues)
        // A new random UUID goes with each call, so a repeated checkout sends a different value.
        val result = onCart { checkoutCart(it, values.deeplinkUri, UUID.randomUUID().toString()) }
        // Errors and any other result pass straight back.
        val cart = (result as? CartResult.ConsPlatCartResponse)?.cart ?: return result
        // One unpaid payment is enough to keep the checkout pending; the id stays, so the cart can
        // be read again while the payment settles.
        return if (cart.selectedPaymentMethods.any { it.paymentIntent.status == UNPAID }) {
            CartResult.FurtherActionsBeingProcessed(cart)
        } else {
            // Cleared so later calls report that no cart exists until a new initialization.
            cartId = null
            CartResult.Empty
        }
    }

    override suspend fun removeItem(removeItemValues: PricingAction): CartResult = when (removeItemValues) {
        is PricingAction.ConsPlatPricingOption -> onCart { removeCartItem(it, removeItemValues.itemId) }
    }

    override suspend fun removeDiscount(removeDiscountValues: DiscountAction): CartResult = when (removeDiscountValues) {
        is DiscountAction.ConsPlatRemoveDiscount -> onCart { removeDiscount(it, removeDiscountValues.discountId) }
        else -> wrongRequest(removeDiscountValues)
    }

    /**
     * The stored cart's service item gets the chosen staff; nulls are passed on as they are.
     */
    override suspend fun updateBookWith(serviceCartItemId: String?, bookWith: String?): CartResult =
        onCart { bookWith(it, serviceCartItemId, bookWith) }

    /**
     * Saving a note rewrites the whole appointment service with the same fields the add-on path
     * uses, so the time and add-ons are sent again with it.
     */
    override suspend fun updateItem(updateItemRequestType: CartActionWrapper): CartResult = when (updateItemRequestType) {
        is CartActionWrapper.SaveNoteAction -> {
            val appointment = updateItemRequestType.appointment
            onCart {
                updateAppointmentService(
                    it, appointment.cartItemStandardId, appointment.appointmentTypeStandardId, appointment.staffStandardId,
                    true, appointment.startTime, appointment.addOns.orEmpty().toTypedArray(), appointment.notes.orEmpty(),
                )
            }
        }
    }

    override suspend fun deleteCart(deleteCartValues: DeleteCartRequest) {
        // With no stored cart nothing is sent.
        val id = cartId ?: return
        // The id is cleared after the call returns, whatever the server answered.
        client().deleteCart(id)
        cartId = null
    }

    private companion object {
        /** The billing service's status of a card payment it has not settled. */
        const val UNPAID = "unpaid"
    }
}
