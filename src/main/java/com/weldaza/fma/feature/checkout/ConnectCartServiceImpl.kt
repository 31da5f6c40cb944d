/*
 * Implements the checkout service contract for carts held by the sales backend. Each operation
 * narrows its request to the Connect subtype, runs a callback-style SalesApi call suspended
 * through coroutineApiCall or suspendCancellableCoroutine, and turns the outcome or any exception
 * into a CartResult. Most mutating calls then either return FurtherActionsBeingProcessed or
 * refetch the cart through getCurrentCart. Checkout is followed by polling until the cart leaves
 * the Locked or OrderCreated states. Discount removal and promo code changes rebalance payments
 * with DefaultPaymentAllocator and hand them to the interactor, which is given this service back
 * as apiService; class booking instead goes through the injected class service.
 */
package com.weldaza.fma.feature.checkout

import sales.SalesApi
import app.checkout.CartActionWrapper
import app.checkout.CartInitialization
import app.checkout.CartItemRequest
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.CheckoutState
import app.checkout.DeleteCartRequest
import app.checkout.DiscountAction
import app.checkout.ErrorType
import app.checkout.PaymentMethodTypeAction
import app.checkout.PaymentRequest
import app.checkout.PricingAction
import app.checkout.PromoCodeRequest
import app.checkout.RemovePaymentRequest
import app.checkout.ReplacePaymentsResult
import checkout.UpdateCartRequest
import com.android.volley.VolleyError
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.core.domain.interactor.StandardIdRequest
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.interfaces.CheckoutApiService
import com.weldaza.fma.feature.checkout.interfaces.CheckoutSubmitter
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractor
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractorV2
import com.weldaza.fma.feature.checkout.interfaces.DefaultPaymentAllocator
import com.mindbodyonline.android.api.sales.model.HttpResponseMessage
import com.mindbodyonline.android.api.sales.model.pos.ConsumerCheckoutRequest
import com.mindbodyonline.android.api.sales.model.payments.CartPaymentItem
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart
import com.mindbodyonline.android.api.sales.model.pos.cart.CartAbandonReason
import com.mindbodyonline.android.api.sales.model.pos.cart.CartDiscountItem
import com.mindbodyonline.android.api.sales.model.pos.cart.CartItem
import com.mindbodyonline.android.api.sales.model.pos.cart.CartState
import com.mindbodyonline.connect.utils.ApiCall
import com.mindbodyonline.connect.utils.coroutineApiCall
import com.mindbodyonline.connect.utils.nullableCoroutineApiCall
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import mapper.ClassTypeMapper
import request.ClassRequest
import service.ConnectClassService
import java.math.BigDecimal
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The injected class service is used only by joinWaitlist; every other operation reaches the
 * backend through the static SalesApi entry points built at the bottom of the class.
 */
@Suppress("NotImplementedDeclaration")
class ConnectCartServiceImpl(
    private val connectClassService: ConnectClassService
) : CheckoutApiService {

    // Set interactor state based on flags
    private var interactor: CheckoutSubmitter = if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) {
        // The flag is read once, when the instance is constructed, so one service instance keeps
        // the same submitter for the whole of its life.
        ConnectMultiPaymentsInteractorV2()
    } else {
        ConnectMultiPaymentsInteractor()
    }

    // Connect
    /**
     * This takes in a Cart State for Connect and converts it to the correct state therein.
     */
    private fun mapCartState(cartState: CartResult.ConnectCartResponse): CartResult {
        // PaymentAuthenticationRequired yields the redirect URL of the first processing failure
        // that has one, or null when no failure carries a URL. Created, Creating and Finalized all
        // become Empty. Any other state, including a Locked or OrderCreated cart left over after
        // polling, becomes a CheckoutError that carries the raw state.
        return when (cartState.cart.state) {
            CartState.PaymentAuthenticationRequired -> {
                CartResult.PaymentAuthorizationRequired(
                    authenticationRedirectUrl = cartState.cart.paymentProcessingFailures?.values?.firstOrNull {
                        it.authenticationRedirectUrl != null
                    }?.authenticationRedirectUrl
                )
            }

            CartState.Created, CartState.Creating -> {
                CartResult.Empty
            }

            CartState.Finalized -> {
                CartResult.Empty
            }

            else -> {
                CartResult.Error(
                    ErrorType.CheckoutError(
                        cartState = CheckoutState.ConnectCheckoutState(
                            cartState = cartState.cart.state,
                        )
                    )
                )
            }
        }
    }


    // Connect
    private suspend fun reapplyPaymentsAfterDiscountRemoval(
        cartResponseType: CartResult,
        removeDiscountValues: DiscountAction
    ): CartResult {

        // Each guard returns the input unchanged, so a non-Connect result, an Error value or a
        // wrong discount type passes straight through to the caller without any payment changes.
        val cartResponse = cartResponseType as? CartResult.ConnectCartResponse ?: return cartResponseType
        val cart = cartResponse.cart ?: return cartResponseType
        val removeDiscountValues = removeDiscountValues as? DiscountAction.ConnectRemoveDiscount ?: return cartResponseType
        val availablePayments = removeDiscountValues.availablePayments
        // When the remaining payments already cover the cart after the discount is gone, nothing
        // is reallocated and the refetched cart is returned as it is.
        if (cart.hasSufficientPayment()) return cartResponseType

        // Takes the first payment on the cart that is a credit card or an alternate payment; any
        // later matching payments are ignored.
        var cartPaymentItem: CartPaymentItem? = null
        for (payment in cart.payments) {
            if (payment.paymentMethod.isCreditCard || payment.paymentMethod.isAlternatePayment) {
                cartPaymentItem = payment
                break
            }
        }
        if (cartPaymentItem != null) {
            // This writes into the caller's map and replaces any existing entry under that key.
            // For example, {CreditCard: {card A}, GiftCard: {g}} together with a cart holding card
            // B becomes {CreditCard: {B}, GiftCard: {g}}.
            availablePayments["CreditCard"] = setOf(cartPaymentItem.paymentMethod)
        }

        // Keys only group the methods; flattening yields one ConnectPaymentMethodType for each
        // method in each set, so two keys holding one method each give two entries for the
        // allocator.
        val flatAvailablePayments = availablePayments.flatMap { it.value }
        val paymentTuples = flatAvailablePayments.map {
            PaymentMethodTypeAction.ConnectPaymentMethodType(
                paymentMethod = it
            )
        }

        // A missing total is treated as zero before the allocator splits it across the payment
        // types.
        val cartTotalBD = cart.totals.total ?: BigDecimal.ZERO
        val allocatedPayments = DefaultPaymentAllocator().allocatePaymentAmounts(paymentTuples, cartTotalBD)

        // The allocator returns wrapper keys, and the cast in mapKeys unwraps them back to payment
        // methods. A key of any other type throws ClassCastException, which removeDiscount's catch
        // turns into a ServerError.
        val siteId = removeDiscountValues.siteId
        val userId = removeDiscountValues.userId
        val paymentMethodsTypeMap =
            allocatedPayments.mapKeys { (it.key as PaymentMethodTypeAction.ConnectPaymentMethodType).paymentMethod }
        // The interactor replaces the cart's payments with the allocated amounts and receives this
        // service to make its own calls, plus the current cart response as its starting point.
        return interactor.submitCheckout(
            ReplacePaymentsResult.ConnectReplacePayments(
                siteId = siteId,
                userId = userId,
                paymentMethodsConsumption = paymentMethodsTypeMap
            ),
            this,
            cartResponseType
        )
    }

    // Connect
    private suspend fun handlePromoCodeAltered(cartResponseType: CartResult, siteId: Int, userId: String?): CartResult {

        // As in the discount path, a non-Connect or Error result is returned unchanged.
        val cartResponse = cartResponseType as? CartResult.ConnectCartResponse ?: return cartResponseType
        val cart = cartResponse.cart ?: return cartResponseType

        // compareTo is used so that a total of 0.00 counts as zero, whatever its scale; a null
        // total gives a null comparison and skips this branch.
        if (cart.totals.total?.compareTo(BigDecimal.ZERO) == 0 && cart.hasPaymentItems()) {
            // Each removal passes furtherProcessingRequired so it does not refetch the cart. Each
            // call catches its own exceptions and returns a result, so the loop goes on to the
            // next payment either way.
            for (cartPayment in cart.payments) {
                removePaymentMethodFromCart(
                    RemovePaymentRequest.ConnectRemovePaymentMethod(
                        siteId = siteId,
                        userId = userId,
                        paymentItemId = cartPayment.id
                    ),
                    furtherProcessingRequired = true
                )
            }
            // after all payment items are removed, get the current cart
            return getCurrentCart(
                CartRequest.ConnectCartRequest(
                    siteId = siteId, userId = userId
                )
            )
        }

        // check if we have to restore a payment as needed.
        if (cart.payments.size > 1) {
            // With more than one payment, the total after the promo change is reallocated across
            // the methods already on the cart. A cart with exactly one payment, or none, falls
            // through and is returned unchanged.
            val missingPayments = cart.payments.map {
                PaymentMethodTypeAction.ConnectPaymentMethodType(
                    paymentMethod = it.paymentMethod
                )
            }
            val cartTotalBD = cart.totals.total ?: BigDecimal.ZERO
            val paymentsAmountMap =
                DefaultPaymentAllocator().allocatePaymentAmounts(missingPayments, cartTotalBD)
            // The same wrapper-key cast as in reapplyPaymentsAfterDiscountRemoval applies, and an
            // exception thrown here reaches addPromo's catch as a PromoCodeError.
            return interactor.submitCheckout(
                values = ReplacePaymentsResult.ConnectReplacePayments(
                    siteId = siteId,
                    userId = userId,
                    paymentMethodsConsumption = paymentsAmountMap.mapKeys {
                        (it.key as PaymentMethodTypeAction.ConnectPaymentMethodType).paymentMethod
                    }
                ), apiService = this, currentCartResponse = cartResponseType
            )
        }
        // Reached when the total is non-zero, or zero with no payment items, and there are fewer
        // than two payments.
        return cartResponseType
    }
    /**
     * Polls the current cart while it is locked or its order is being created, then maps its final state.
     */
    private suspend fun pollStateOfCart(siteId: Int, userId: String?): CartResult {
        // A failed fetch returns an Error result rather than a ConnectCartResponse, so the safe
        // cast leaves null. A null state ends the loop at once.
        var currentCartResponse = getCurrentCart( CartRequest.ConnectCartRequest(
            siteId = siteId, userId = userId
        )) as? CartResult.ConnectCartResponse

        val pollDelay = 500L
        val maxPoll = 10
        var pollCount = 0

        // Polls at most nine times while Locked, 500 ms apart, because the pre-increment makes the
        // tenth check fail. The OrderCreated state shares the same cap.
        while (++pollCount < maxPoll && (currentCartResponse?.cart?.state == CartState.Locked ||
            currentCartResponse?.cart?.state == CartState.OrderCreated)
        ) {
            // Each wait happens before the next fetch, so a cart that stays Locked throughout
            // costs nine 500 ms delays, about 4.5 seconds, before the state is mapped.
            delay(pollDelay)
            currentCartResponse = getCurrentCart(
                CartRequest.ConnectCartRequest(
                    siteId = siteId, userId = userId
                )
            ) as? CartResult.ConnectCartResponse
        }

        // Whenever a cart was fetched, its final state decides the result, so a cart still Locked
        // after the cap is reported through mapCartState as a CheckoutError, not through the
        // messages below.
        currentCartResponse?.let {
            return mapCartState(it)
        }
        // The "still locked" message appears only when the loop ran to the cap and the last
        // refetch came back null. A null from an earlier fetch leaves pollCount under the cap and
        // produces the unknown-state message.
        return CartResult.Error(
            ErrorType.ServerError(
                if (pollCount >= maxPoll) "Cart is still locked after $maxPoll polls"
                else "Cart is in an unknown state"
            )
        )
    }

    // Connect
    private suspend fun removeDiscountFromCart(
        siteId: Int,
        userId: String?,
        discountId: String
    ) {
        // The success callback resumes with Unit and the error callback resumes with the error as
        // an exception, which then propagates to the try in removeDiscount.
        suspendCancellableCoroutine<Unit> { continuation ->
            SalesApi.removeDiscount(
                siteId,
                userId,
                discountId,
                { continuation.resume(Unit) },
                { error -> continuation.resumeWithException(error) }
            )
        }
    }

    // Connect
    @Throws(VolleyError::class)
    private suspend fun removePaymentItemCall(
        siteId: Int,
        userId: String?,
        paymentItem: String
    ) {
        // The response from the delete call is discarded. Errors from coroutineApiCall propagate
        // to the caller, and removePaymentMethodFromCart catches them.
        coroutineApiCall { deletePaymentItemCall(siteId, userId, paymentItem) }
    }

    override suspend fun updateBookWith(
        serviceCartItemId: String?,
        bookWith: String?
    ): CartResult {
        TODO("Not yet implemented")
    }

    /**
     * A request of any other subtype is ignored without error. There is no try here, so a failing
     * abandon call throws to the caller; reinitializeCart's catch turns that into a ServerError.
     */
    override suspend fun deleteCart(deleteCartValues: DeleteCartRequest) {
        (deleteCartValues as? DeleteCartRequest.ConnectDeleteCart)?.let {
            // The response is not used for cart deletion
            val httpResponse: HttpResponseMessage = coroutineApiCall { deleteCartCall(it) }
        }
    }

    override suspend fun fetchStandardId(standardIdRequest: StandardIdRequest): StandardIdDataModel? {
        // Built locally with no network call. The standard id is left null, and the other fields
        // are copied from the request, with the source key contributing its name.
        return StandardIdDataModel(
            standardId = null,
            sourcePlatform = "lorrenor",
            businessId = standardIdRequest.siteId,
            sourceModel = standardIdRequest.sourceKey.name,
            sourceId = standardIdRequest.id
        )
    }
    override suspend fun updateItem(updateItemRequestType: CartActionWrapper): CartResult {
        TODO("Not yet implemented")
    }
    override suspend fun removeItem(removeItemValues: PricingAction): CartResult {
        TODO("Not yet implemented")
    }
    override suspend fun addPaymentMethod(
        addPaymentValues: PaymentRequest,
        furtherProcessingRequired: Boolean
    ): CartResult {
        // A request of the wrong subtype is reported as a ThrowableErrors result, not thrown.
        val addPaymentMethodValues = (addPaymentValues as? PaymentRequest.ConnectPaymentMethod)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into addPaymentMethod")
            )

        return try {
            val cartPaymentResult: CartPaymentItem? = nullableCoroutineApiCall {
                addPaymentMethodCall(addPaymentMethodValues)
            }
            // A null payment item is treated as a payload error even when the call itself did not
            // fail.
            if (cartPaymentResult != null) {
                if (furtherProcessingRequired) {
                    // Returns the new payment item without refetching, so the caller can chain
                    // further cart calls and fetch once at the end.
                    CartResult.FurtherActionsBeingProcessed(cartPaymentResult)
                } else {
                    getCurrentCart(
                        currentCartValues = CartRequest.ConnectCartRequest(
                            siteId = addPaymentMethodValues.siteId, userId = addPaymentMethodValues.userId
                        )
                    )
                }
            } else {
                CartResult.Error(
                    ErrorType.ReturnPayloadError(
                        "Null CartPaymentItem returned from api call"
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception from the call or from the follow-up fetch becomes a ServerError
            // carrying its message, or "Unknown Error" when the message is null.
            CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun getCurrentCart(
        currentCartValues: CartRequest,
        furtherProcessingRequired: Boolean
    ): CartResult {
        // The narrowed local shadows the parameter, so the code below always sees the Connect
        // subtype.
        val currentCartValues = (currentCartValues as? CartRequest.ConnectCartRequest)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into getCurrentCart")
            )

        return try {
            val cartResult: Cart? = nullableCoroutineApiCall {
                getCurrentCartCall(
                    currentCartValues = currentCartValues
                )
            }
            if (cartResult != null) {
                // The cart is still fetched, which confirms it exists, but it is discarded and not
                // returned in this case.
                if (furtherProcessingRequired) {
                    CartResult.FurtherActionsBeingProcessed()
                } else {
                    CartResult.ConnectCartResponse(
                        cart = cartResult
                    )
                }
            } else {
                CartResult.Error(
                    ErrorType.ReturnPayloadError(
                        "Null Cart return"
                    )
                )
            }
        } catch (e: Exception) {
            CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }
    override suspend fun checkout(checkoutValues: CheckoutRequest): CartResult {
        val cartCheckoutParams = (checkoutValues as? CheckoutRequest.ConnectCheckoutRequest)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into runCheckout")
            )
        try {
            // The response to the checkout call is not inspected; the outcome is taken only from
            // the cart state found by polling afterwards.
            coroutineApiCall { runCheckoutCall(cartCheckoutParams) }
            // An exception thrown while polling is caught below and reported as a ServerError.
            return pollStateOfCart(cartCheckoutParams.siteId, cartCheckoutParams.userId)
        } catch (e: Exception) {
            return CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }
    override suspend fun initializeCart(initializeCartValues: CartInitialization): CartResult {
        TODO("Not yet implemented")
    }

    override suspend fun updateCart(updateCartValues: UpdateCartRequest): CartResult {
        // The local named address holds the whole ConnectUpdateCartPayment request; its siteId and
        // userId are reused for the refetch.
        val address = (updateCartValues as? UpdateCartRequest.ConnectUpdateCartPayment)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into updateCartPaymentMethod")
            )
        return try {
            val cartPaymentResult: CartPaymentItem? = nullableCoroutineApiCall {
                updateCartPaymentMethodCall(address)
            }
            if (cartPaymentResult != null) {
                // On success, the result is always the freshly fetched cart; this method has no
                // FurtherActionsBeingProcessed path.
                getCurrentCart(CartRequest.ConnectCartRequest(address.siteId, address.userId))
            } else {
                CartResult.Error(
                    ErrorType.ReturnPayloadError(
                        "Null CartPaymentItem returned from api call"
                    )
                )
            }

        } catch (e: Exception) {
            CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun removeDiscount(removeDiscountValues: DiscountAction): CartResult {
        val cartDiscountParams = (removeDiscountValues as? DiscountAction.ConnectRemoveDiscount)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into removeDiscountItemFromCart")
            )
        return try {
            // The order matters: the discount is removed, then the cart is fetched, and only that
            // post-removal cart is checked for sufficient payment. Any exception in the three
            // steps becomes a ServerError.
            removeDiscountFromCart(
                cartDiscountParams.siteId,
                cartDiscountParams.userId,
                cartDiscountParams.discountId
            )
            val cartResult = getCurrentCart(
                CartRequest.ConnectCartRequest(
                    siteId = cartDiscountParams.siteId, userId = cartDiscountParams.userId
                )
            )
            reapplyPaymentsAfterDiscountRemoval(cartResult, cartDiscountParams)
        } catch (e: Exception) {
            CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }

    }

    override suspend fun joinWaitlist(
        siteId: String?,
        userId: String?,
        classId: Long,
        isWaitlisting: Boolean
    ): CartResult {
        // Build the request parameter that both calls need
        val params = ClassRequest(
            classId = classId
        )

        // False books the class and true joins the waitlist. Null ids become empty strings before
        // they are sent to either call.
        val enrollResponse = if (!isWaitlisting) {
            connectClassService.bookClass(siteId.orEmpty(), userId.orEmpty(), params)
        } else {
            connectClassService.addToWaitlist(siteId.orEmpty(), userId.orEmpty(), params)
        }

        // The failure type depends on which call was made: a failed waitlist call gives
        // NetworkError and a failed booking gives UnspecifiedError.
        if (!enrollResponse.isSuccessful) {
            return CartResult.Error(
                if (isWaitlisting) {
                    ErrorType.NetworkError // Calling waitlist failed
                } else {
                    ErrorType.UnspecifiedError
                }
            )
        }

        // There is no try in this method, so an exception thrown by any of the class service calls
        // reaches the caller unchanged.
        val classTypeResponse = connectClassService.getClassTypes(siteId.orEmpty(), userId.orEmpty(), classId.toString())

        if (classTypeResponse.isSuccessful) {
            // Only the first class type in the body is mapped. A null or empty body gives a null
            // classEntity and still counts as success.
            val classEntity = classTypeResponse.body()
                ?.firstOrNull()
                ?.let { ClassTypeMapper.toClassEntity(it) }
            return CartResult.ConnectClassResponse(
                classEntity = classEntity,
                wasWaitlist = isWaitlisting
            )
        } else {
            // Enrolment has already succeeded at this point, so a failed lookup still returns a
            // class response rather than an error, just with no class data.
            return CartResult.ConnectClassResponse(
                classEntity = null, // Unable to retrieve class list
                wasWaitlist = isWaitlisting
            )
        }
    }

    override suspend fun removePaymentMethodFromCart(
        removePaymentMethodValues: RemovePaymentRequest,
        furtherProcessingRequired: Boolean
    ): CartResult {
        // As in getCurrentCart, the narrowed local shadows the parameter.
        val removePaymentMethodValues = (removePaymentMethodValues as? RemovePaymentRequest.ConnectRemovePaymentMethod)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into removePaymentMethodFromCart")
            )

        return try {
            removePaymentItemCall(
                removePaymentMethodValues.siteId,
                removePaymentMethodValues.userId,
                removePaymentMethodValues.paymentItemId
            )
            // handlePromoCodeAltered passes true so that a loop of removals can end with a single
            // cart fetch.
            if (furtherProcessingRequired) {
                return CartResult.FurtherActionsBeingProcessed()
            } else {
                getCurrentCart(
                    currentCartValues = CartRequest.ConnectCartRequest(
                        siteId = removePaymentMethodValues.siteId,
                        userId = removePaymentMethodValues.userId
                    )
                )
            }
        } catch (e: Exception) {
            CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun reinitializeCart(initializeCartValues: CartInitialization): CartResult {
        val initParams =
            (initializeCartValues as? CartInitialization.ConnectInitializeCart) ?: return CartResult.Error(
                ErrorType.ThrowableErrors(
                    "Incorrect parameters passed into addPaymentMethod"
                )
            )

        // A request with neither a catalog item nor a catalog package is rejected before the
        // existing cart is deleted.
        if (initParams.catalogItem == null && initParams.catalogPackage == null) {
            return CartResult.Error(ErrorType.ThrowableErrors("CatalogItem and CatalogPackage are both null"))
        }

        try {
            // delete previous cart session
            deleteCart(
                DeleteCartRequest.ConnectDeleteCart(
                    siteId = initParams.siteId,
                    userId = initParams.userId,
                    reason = CartAbandonReason()
                )
            )

            // check to see if the item price is nonZero
            val hasNonZeroPrice = initParams.catalogItem?.salePrice?.compareTo(BigDecimal.ZERO)?.let { it > 0 } ?: false

            // Add new item to cart.
            val addItemCartResponse = initParams.catalogItem?.let { catalogItem ->
                addItemToCart(
                    CartItemRequest.ConnectAddItemRequest(
                        siteId = initParams.siteId,
                        userId = initParams.userId,
                        catalogItem = catalogItem
                    ),
                    furtherProcessingRequired = initParams.paymentMethod != null && hasNonZeroPrice
                )
            }

            // A payment method is added only for an item whose sale price is above zero. For
            // example, a free item with a payment method returns the refetched cart from
            // addItemToCart, and the payment method is dropped. A package-only request has no
            // item, so both values are null and the error below is returned.
            val paymentMethod = if (hasNonZeroPrice) initParams.paymentMethod else null
            // Add payment method if available, otherwise return cart response
            return if (paymentMethod != null) {
                addPaymentMethod(
                    PaymentRequest.ConnectPaymentMethod(
                        siteId = initParams.siteId,
                        userId = initParams.userId,
                        paymentMethod = paymentMethod
                    )
                )
            } else {
                // When a payment method is added, the item result is replaced by
                // addPaymentMethod's result; in that case addItemToCart was told to skip its
                // refetch, so only one fetch follows.
                addItemCartResponse ?: CartResult.Error(
                    ErrorType.ThrowableErrors(
                        "Incorrect parameters passed into addPaymentMethod"
                    )
                )
            }
        } catch (e: Exception) {
            return CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun addItemToCart(
        addItemValues: CartItemRequest,
        furtherProcessingRequired: Boolean
    ): CartResult {
        try {
            // The when covers the request subtypes handled below; only ConnectAddItemRequest
            // honours furtherProcessingRequired.
            when (addItemValues) {
                is CartItemRequest.ConnectAddItemRequest -> {
                    // A null item is a payload error even when the call did not throw.
                    val addItemResult: CartItem? = nullableCoroutineApiCall {
                        addItemToCartCall(addItemValues)
                    }
                    return if (addItemResult != null) {
                        if (furtherProcessingRequired) {
                            CartResult.FurtherActionsBeingProcessed()
                        } else {
                            getCurrentCart(
                                currentCartValues = CartRequest.ConnectCartRequest(
                                    siteId = addItemValues.siteId,
                                    userId = addItemValues.userId
                                )
                            )
                        }
                    } else {
                        CartResult.Error(
                            ErrorType.ReturnPayloadError(
                                "Null CartItem returned from api call"
                            )
                        )
                    }
                }

                is CartItemRequest.ConnectAddItemByProductId -> {
                    val addItemResult: CartItem? = nullableCoroutineApiCall {
                        addItemByProductIdCall(addItemValues)
                    }

                    // Adding by product id always ends with a cart refetch, whatever
                    // furtherProcessingRequired is.
                    return if (addItemResult != null) {
                        getCurrentCart(
                            currentCartValues = CartRequest.ConnectCartRequest(
                                siteId = addItemValues.siteId,
                                userId = addItemValues.userId
                            )
                        )
                    } else {
                        CartResult.Error(
                            ErrorType.ReturnPayloadError(
                                "Null CartItem returned from api call"
                            )
                        )
                    }
                }
                is CartItemRequest.ConsPlatPricingOptionRequest, is CartItemRequest.ConstPlatAddOnRequest -> {
                    TODO("Not yet implemented")
                }
            }
        } catch (e: Exception) {
            return CartResult.Error(ErrorType.ServerError(e.message ?: "Unknown Error"))
        }
    }

    override suspend fun addPromo(addPromoValues: PromoCodeRequest): CartResult {
        val addPromotionParams = (addPromoValues as? PromoCodeRequest.ConnectAddPromoCode)
            ?: return CartResult.Error(
                ErrorType.ThrowableErrors("Incorrect parameters passed into addPromotionalCodeToCart")
            )

        return try {
            // Applies the code; a null discount item means the code was not returned and is
            // reported as a payload error.
            val cartDiscountItemResult: CartDiscountItem? = nullableCoroutineApiCall {
                addPromotionalCodeCall(addPromotionParams)
            }
            if (cartDiscountItemResult != null) {
                val cartResult = getCurrentCart(
                    currentCartValues = CartRequest.ConnectCartRequest(
                        siteId = addPromotionParams.siteId,
                        userId = addPromotionParams.userId
                    )
                )
                // The refetched cart may now have a zero total or need its payments rebalanced;
                // handlePromoCodeAltered handles both cases and otherwise returns the cart
                // unchanged.
                handlePromoCodeAltered(cartResult, addPromotionParams.siteId, addPromotionParams.userId)
            } else {
                CartResult.Error(
                    ErrorType.ReturnPayloadError(
                        "Null CartDiscountItem returned from api call"
                    )
                )
            }
        } catch (e: Exception) {
            // Unlike the other operations, exceptions here, including any from the payment
            // rebalancing, are reported as PromoCodeError and carry the throwable itself, not just
            // its message.
            CartResult.Error(ErrorType.PromoCodeError(e))
        }
    }

    // Connect: the sales API calls the functions above run through coroutineApiCall.
    private fun deletePaymentItemCall(siteId: Int, userId: String?, paymentItemId: String): ApiCall<HttpResponseMessage> =
        { listener, errorListener -> SalesApi.deletePaymentItem(siteId, userId, paymentItemId, listener, errorListener) }

    /**
     * Each builder captures its request values in a lambda that takes the success and error
     * listeners. SalesApi is called only when coroutineApiCall invokes the lambda; for the abandon
     * call the user id goes last.
     */
    private fun deleteCartCall(values: DeleteCartRequest.ConnectDeleteCart): ApiCall<HttpResponseMessage> =
        { listener, errorListener -> SalesApi.abandonCart(values.siteId, values.reason, listener, errorListener, values.userId) }

    /**
     * The result type is nullable, matching the nullableCoroutineApiCall that runs it in
     * addPaymentMethod.
     */
    private fun addPaymentMethodCall(values: PaymentRequest.ConnectPaymentMethod): ApiCall<CartPaymentItem?> =
        { listener, errorListener -> SalesApi.addPaymentItem(values.siteId, values.userId, values.paymentMethod, listener, errorListener) }

    /**
     * Used both for one-off fetches and for every poll in pollStateOfCart.
     */
    private fun getCurrentCartCall(currentCartValues: CartRequest.ConnectCartRequest): ApiCall<Cart?> =
        { listener, errorListener -> SalesApi.getCart(currentCartValues.siteId, listener, errorListener, currentCartValues.userId) }

    /**
     * The checkout body is built from the deep link URI and user id, with the site id converted to
     * a string alongside the numeric one passed to the call.
     */
    private fun runCheckoutCall(values: CheckoutRequest.ConnectCheckoutRequest): ApiCall<HttpResponseMessage> = { listener, errorListener ->
        SalesApi.consumerCheckout(
            values.siteId,
            values.userId,
            ConsumerCheckoutRequest(values.deeplinkUri, true, values.userId, values.siteId.toString()),
            listener,
            errorListener,
        )
    }

    private fun updateCartPaymentMethodCall(values: UpdateCartRequest.ConnectUpdateCartPayment): ApiCall<CartPaymentItem?> =
        { listener, errorListener -> SalesApi.updatePaymentItem(values.siteId, values.userId, values.paymentItem, listener, errorListener) }

    private fun addItemToCartCall(values: CartItemRequest.ConnectAddItemRequest): ApiCall<CartItem?> =
        { listener, errorListener -> SalesApi.addCatalogItem(values.siteId, values.userId, values.catalogItem, listener, errorListener) }

    /**
     * A null quantity is sent as 1.
     */
    private fun addItemByProductIdCall(values: CartItemRequest.ConnectAddItemByProductId): ApiCall<CartItem?> = { listener, errorListener ->
        SalesApi.addCatalogItemQuantity(values.siteId, values.userId, values.productId, values.quantity ?: 1, listener, errorListener)
    }

    private fun addPromotionalCodeCall(values: PromoCodeRequest.ConnectAddPromoCode): ApiCall<CartDiscountItem?> =
        { listener, errorListener -> SalesApi.applyPromoCode(values.siteId, values.userId, values.promoCodeId, listener, errorListener) }
}
