/*
 * Routes cart operations to whichever of two cart services is active, and publishes the latest
 * cart result together with a loading flag as one LiveData. Most operations launch a coroutine on
 * the injected scope, set loading to true, call the active service, and pass the result to
 * postCartResult, which stores the cart and clears loading. setCartService swaps the active
 * service: moving to Connect deletes any existing cart and loads a fresh one, while moving to
 * ConsPlat only swaps the reference. addPaymentMethod also turns ConsPlat converted payment
 * methods into standard ids, and when an operation is already loading it removes existing payments
 * before adding.
 */
package com.weldaza.fma.feature.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.checkout.BookWithRequest
import app.checkout.CartActionWrapper
import app.checkout.CartInitialization
import app.checkout.CartItemRequest
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CartServiceAction
import app.checkout.CartStatus
import app.checkout.CheckoutRequest
import app.checkout.DeleteCartRequest
import app.checkout.DiscountAction
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import app.checkout.PricingAction
import app.checkout.PricingOptionsResult
import app.checkout.PromoCodeRequest
import app.checkout.RemovePaymentRequest
import app.checkout.ReplacePaymentsResult
import com.weldaza.fma.core.domain.common.StandardIdDataModel
import com.weldaza.fma.core.domain.interactor.StandardIdRequest
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.CheckoutApiService
import com.weldaza.fma.feature.checkout.interfaces.CheckoutSubmitter
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractor
import com.weldaza.fma.feature.checkout.interfaces.ConnectMultiPaymentsInteractorV2
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import metrics.CheckoutMetrics
import payments.PaymentMethodMatcher

/**
 * Implementation of CartViewModel that manages the lifecycle of cart services and provides
 * a clean interface for cart operations.
 *
 * @param connectCartService The Connect cart service implementation
 * @param consplatCartService The ConsPlat cart service implementation
 * @param scope The coroutine scope for managing async operations
 */
class CartRepositoryImpl(
    private val connectCartService: ConnectCartServiceImpl,
    private val consplatCartService: ConsPlatCartServiceImpl,
    private val scope: CoroutineScope
) : CartViewModel {

    /**
     * Starts on the Connect service. serviceType and every delegated call read this field at the
     * moment they run.
     */
    private var currentApiService: CheckoutApiService = connectCartService
    /**
     * The submitter is chosen once, when the repository is built. Changing the flag later does not
     * affect an existing instance.
     */
    private var multiPaymentsInteractor: CheckoutSubmitter = if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) {
        ConnectMultiPaymentsInteractorV2()
    } else {
        ConnectMultiPaymentsInteractor()
    }
    /**
     * Both backing fields are written only with postValue, so a read of .value right after a post
     * can still return the earlier value.
     */
    private val isLoading = MutableLiveData<Boolean>()
    private val cartResult = MutableLiveData<CartResult?>()

    /**
     * Keeps local copies of the last cart and the last loading flag, so each emission pairs the
     * newest value of one source with the latest value of the other. For example, a post of true
     * gives (previousCart, true), and a later cart post gives (newCart, true).
     */
    override val cartState: LiveData<Pair<CartResult?, Boolean>> = MediatorLiveData<Pair<CartResult?, Boolean>>().apply {
        var cart: CartResult? = null
        // This local shadows the isLoading field, which is why the source below has to name the
        // field through this@CartRepositoryImpl.
        var isLoading = false

        addSource(this@CartRepositoryImpl.isLoading) {
            isLoading = it
            postValue(cart to isLoading)
        }

        addSource(cartResult) {
            cart = it
            postValue(it to isLoading)
        }
    }

    /**
     * Posts the new cart result and clears the loading flag.
     */
    private fun postCartResult(cart: CartResult) {
        // The cart is posted before loading is cleared, so the last pair the mediator sees holds
        // the new cart with false.
        cartResult.postValue(cart)
        isLoading.postValue(false)
    }

    /**
     * Any service other than the ConsPlat implementation is reported as CONNECT.
     */
    override val serviceType: CartServiceType
        get() = when (currentApiService) {
            is ConsPlatCartServiceImpl -> CartServiceType.CONS_PLAT
            else -> CartServiceType.CONNECT
        }

    /**
     * Delegates to the service's reinitializeCart and measures that call with CheckoutMetrics.
     */
    override fun initializeCart(initializeCartValues: CartInitialization) {
        scope.launch {
            isLoading.postValue(true)
            CheckoutMetrics.startMetric(System.currentTimeMillis(), MetricsName.CART_INITIALIZATION)
            val result = currentApiService.reinitializeCart(initializeCartValues)
            val duration = CheckoutMetrics.stopMetric(System.currentTimeMillis(), MetricsName.CART_INITIALIZATION)
            // The duration is logged only when stopMetric returns a measurement.
            if (duration != null) {
                LogInstrumentation.d("CartRepositoryImpl", "Cart initialization took: ${duration.durationMillis} ms")
            }
            postCartResult(result)
        }
    }

    /**
     * Suspends and returns the id straight to the caller. It does not touch the loading flag or
     * the cart state.
     */
    override suspend fun fetchStandardId(standardIdRequest: StandardIdRequest): StandardIdDataModel? {
        return currentApiService.fetchStandardId(standardIdRequest)
    }

    override fun removePaymentMethod(removePaymentMethodValues: RemovePaymentRequest) {
        scope.launch {
            isLoading.postValue(true)
            val result =
                currentApiService.removePaymentMethodFromCart(removePaymentMethodValues)
            postCartResult(result)
        }
    }


    override fun setCartService(cartServiceInput: CartServiceAction) {
            // Captures the service that is active at call time, so the duplicate check and the
            // deleteCart call below both use the old service even after the field is reassigned
            // inside the coroutine.
            val currentApiService = this.currentApiService
            when (cartServiceInput) {
                is CartServiceAction.ConnectCartService -> {
                    // If Connect is already active, the method returns without loading or
                    // reloading a cart.
                    if (currentApiService is ConnectCartServiceImpl) {
                        return
                    }
                    scope.launch {
                        isLoading.postValue(true)
                        // Deletes through the previous service only when a cart value has been
                        // delivered. A cart that was posted but not yet delivered is not seen
                        // here.
                        if (cartResult.value != null) { // there is a cart to delete!
                            currentApiService.deleteCart(DeleteCartRequest.Default)
                        }
                        // The field changes only once the coroutine runs. Calls made before that
                        // point still go to the previous service.
                        this@CartRepositoryImpl.currentApiService = connectCartService
                        val cart = this@CartRepositoryImpl.currentApiService.getCurrentCart(
                            CartRequest.ConnectCartRequest(
                                cartServiceInput.siteId,
                                cartServiceInput.userId
                            )
                        )
                        postCartResult(cart)
                    }
                }

                is CartServiceAction.ConsPlatCartServiceSwitch, CartServiceAction.Reset -> {
                    if (currentApiService is ConsPlatCartServiceImpl) {
                        return
                    }
                    // just switch the service
                    this.currentApiService = consplatCartService
                }
            }
        }


    override fun addItems(addMultipleItemValues: PricingOptionsResult) {
        scope.launch {
            isLoading.postValue(true)
            // The default error is what gets posted for a null or empty option list, or for any
            // other PricingOptionsResult subtype.
            var cart: CartResult = CartResult.Error(ErrorType.ThrowableErrors("Error adding pricing option"))
            when (addMultipleItemValues) {
                is PricingOptionsResult.ConsPlatMultiplePricingOptions -> {
                    // Options are added one after another and each result overwrites cart. Only
                    // the last result is posted: with three options where the second fails and the
                    // third succeeds, the third result is posted.
                    addMultipleItemValues.pricingOptionList?.forEach { pricingOption ->
                        cart = currentApiService.addItemToCart(pricingOption)
                    }
                    postCartResult(cart)
                }

                else -> {
                    // cannot handle this case
                    postCartResult(cart)
                }
            }
        }
    }

    /**
     * Delegates to the service's initializeCart, with no metrics.
     */
    override fun reinitializeCart(initializeCartValues: CartInitialization) {
        scope.launch {
            isLoading.postValue(true)
            val result = currentApiService.initializeCart(initializeCartValues)
            postCartResult(result)
        }
    }

    override fun setPaymentMethods(values: ReplacePaymentsResult) {
        scope.launch {
            isLoading.postValue(true)
            // Stops and clears the loading flag if no cart has been posted yet or reset has cleared it.
            val currentCart = cartResult.value ?: run {
                isLoading.postValue(false)
                return@launch
            }
            // Passes the active service and the last delivered cart to the submitter that was
            // chosen at construction, and posts whatever cart it returns.
            val result = multiPaymentsInteractor.submitCheckout(values, currentApiService, currentCart)
            postCartResult(result)
        }
    }

    /**
     * Adds directly, with no ConsPlat id conversion and no removal of existing payments.
     */
    override fun addPayment(addPaymentValues: PaymentRequest) {
        scope.launch {
            isLoading.postValue(true)
            val result = currentApiService.addPaymentMethod(addPaymentValues)
            postCartResult(result)
        }
    }

    /**
     * Replace the payment method of the cart
     * @param passedAddPaymentValues The payment method to add
     * When [isLoading] returns true, the payment methods are updated through the cart api:
     * - remove the payment methods from the cart
     * - add the payment method to the cart
     *
     * Note: For ConsPlat cart, ConvertedPaymentMethod must be converted to PaymentMethodIdRequest
     */
    override fun addPaymentMethod(
        passedAddPaymentValues: PaymentRequest
    ) {
        scope.launch {
            // Read before loading is set to true. It decides the path further down: false means a
            // single add, true means remove the existing payments first. It reflects only
            // delivered values of the flag.
            val wasLoading = isLoading()
            isLoading.postValue(true)

            val addPaymentValues = if (passedAddPaymentValues is PaymentRequest.ConsPlatConvertedPaymentMethod) {
                // Looks for the standard id in the cart held locally first. The result is null
                // when the stored result is not a ConsPlat response.
                val currentLocalCart = (cartResult.value as? CartResult.ConsPlatCartResponse)?.cart
                var standardId = currentLocalCart?.let {
                    PaymentMethodMatcher.findStandardId(
                        it,
                        passedAddPaymentValues.paymentMethod
                    )
                }

                if (standardId != null) {
                    PaymentRequest.ConsPlatPaymentMethod(standardId)
                } else {
                    // Fetches the cart again only to look up the id. This result is never posted
                    // to the cart state.
                    val updatedCartResult = currentApiService.getCurrentCart(CartRequest.Clear)
                    val fetchedConsPlatCart =
                        (updatedCartResult as? CartResult.ConsPlatCartResponse)?.cart
                    if (fetchedConsPlatCart != null) {
                        standardId = PaymentMethodMatcher.findStandardId(
                            fetchedConsPlatCart,
                            passedAddPaymentValues.paymentMethod
                        )
                        if (standardId != null) {
                            PaymentRequest.ConsPlatPaymentMethod(standardId)
                        } else {
                            // Posting the error also clears loading, and the launch ends without
                            // any add.
                            val errorMsg =
                                "Failed to fetch payment method standard ID for ConsPlat cart even after fetching current cart."
                            postCartResult(CartResult.Error(ErrorType.ThrowableErrors(errorMsg)))
                            return@launch
                        }
                    } else {
                        // When the fetched result is not a ConsPlat cart, the converted request
                        // goes on unchanged.
                        passedAddPaymentValues
                    }
                }
            } else {
                passedAddPaymentValues
            }

            // No earlier operation was marked as loading, so the request is added with one call.
            if (!wasLoading) {
                val result = currentApiService.addPaymentMethod(addPaymentValues)
                postCartResult(result)
            } else {
                // Removes each Connect payment in order. The first error is posted and ends the
                // launch before anything is added.
                val cart = (cartResult.value as? CartResult.ConnectCartResponse)?.cart
                cart?.payments?.forEach {
                    val removeResult = currentApiService.removePaymentMethodFromCart(
                        RemovePaymentRequest.ConnectRemovePaymentMethod(
                            (addPaymentValues as PaymentRequest.ConnectPaymentMethod).siteId,
                            (addPaymentValues as? PaymentRequest.ConnectPaymentMethod)?.userId,
                            it.id
                        ), true
                    )
                    if (removeResult is CartResult.Error) {
                        postCartResult(removeResult)
                        return@launch
                    }
                }

                // Removes each ConsPlat selected payment method. A null id is sent as an empty
                // string, and the first error again ends the launch.
                val consPlatCart =
                    (cartResult.value as? CartResult.ConsPlatCartResponse)?.cart?.selectedPaymentMethods
                consPlatCart?.forEach {
                    val removeResult = currentApiService.removePaymentMethodFromCart(
                        RemovePaymentRequest.ConsPlatRemovePaymentMethod(it.id ?: "")
                    )
                    if (removeResult is CartResult.Error) {
                        postCartResult(removeResult)
                        return@launch
                    }
                }

                // Runs only after every removal has succeeded, or when there was nothing to
                // remove.
                val result = currentApiService.addPaymentMethod(
                    addPaymentValues
                )
                postCartResult(result)
            }
        }
    }

    /**
     * The fetched cart replaces the stored cart even when the request differs from the one that
     * built it.
     */
    override fun updateCurrentCart(currentCartValues: CartRequest) {
        scope.launch {
            isLoading.postValue(true)
            val result = currentApiService.getCurrentCart(currentCartValues)
            postCartResult(result)
        }
    }

    override fun removeDiscount(removeDiscountValues: DiscountAction) {
        scope.launch {
            isLoading.postValue(true)
            val cart = currentApiService.removeDiscount(removeDiscountValues)
            postCartResult(cart)
        }
    }

    override fun updateItem(updateItemRequestType: CartActionWrapper) {
        scope.launch {
            isLoading.postValue(true)
            // Passes the wrapper through to the active service unchanged. Whatever it returns,
            // including an error result, becomes the stored cart.
            val cart = currentApiService.updateItem(updateItemRequestType)
            postCartResult(cart)
        }
    }

    override fun checkout(checkoutValues: CheckoutRequest) {
        scope.launch {
            isLoading.postValue(true)
            // The checkout response is stored as the cart result, just like any other cart
            // operation.
            val cart = currentApiService.checkout(checkoutValues)
            postCartResult(cart)
        }
    }

    override fun bookClass(siteId: String, userId: String, classId: Long, isWaitlisting: Boolean) {
        scope.launch {
            isLoading.postValue(true)
            // Both booking and waitlisting go through joinWaitlist, with isWaitlisting passed
            // through as given.
            val cart = currentApiService.joinWaitlist(siteId, userId, classId, isWaitlisting)
            postCartResult(cart)
        }
    }

    override fun bookWith(bookWithRequest: BookWithRequest) {
        scope.launch {
            isLoading.postValue(true)
            // Only the two standard ids from the request are forwarded. The site and user are not
            // passed.
            val cart = currentApiService.updateBookWith(
                bookWithRequest.serviceCartItemStandardId,
                bookWithRequest.pricingOptionPassStandardId
            )
            postCartResult(cart)
        }
    }

    override fun addItem(addItemValues: CartItemRequest) {
        scope.launch {
            isLoading.postValue(true)
            // Adds a single item. Unlike addItems, there is no subtype check.
            val cart = currentApiService.addItemToCart(addItemValues)
            postCartResult(cart)
        }
    }


    /**
     * True only when the delivered value is exactly true. A flag that was never set (null) counts
     * as not loading.
     */
    override fun isLoading(): Boolean = isLoading.value == true

    /**
     * Clears only the cart. The loading flag and the active service stay as they are, and
     * setPaymentMethods will stop early until a new cart is posted.
     */
    override fun reset() {
      cartResult.postValue(null)
    }

    override fun removeAllItems(removeAllItemsRequestType: CartStatus) {
        scope.launch {
            // The default error is posted for any status other than EmptyCart, for a non-ConsPlat
            // cart, for a null cart, and when no item qualifies for removal.
            var result: CartResult =
                CartResult.Error(ErrorType.ThrowableErrors("Error removing cart item"))
            isLoading.postValue(true)
            when (removeAllItemsRequestType) {
                is CartStatus.EmptyCart -> {
                    when (val currentCart = cartResult.value) {
                        is CartResult.ConsPlatCartResponse -> {
                            val cartV2 = currentCart.cart
                                ?: run {
                                    postCartResult(result)
                                    return@launch
                                }

                            // Removes only items whose type is "PricingOption" and that have a
                            // cartItemId. Other items stay in the cart. Each removal overwrites
                            // result, so the last one decides what is posted.
                            cartV2.items?.forEach { item ->
                                if (item.itemType == "PricingOption") {
                                    item.cartItemId?.let {
                                        result = currentApiService.removeItem(
                                            PricingAction.ConsPlatPricingOption(
                                                it
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            // invalid use case
                        }
                    }
                    postCartResult(result)
                }
                else -> {
                    // invalid use case
                    postCartResult(result)
                }
            }

        }
    }

    override fun addPromo(addPromoValues: PromoCodeRequest) {
        scope.launch {
            isLoading.postValue(true)
            // The promo result is posted as the new cart, including when the service returns an
            // error result.
            val cart = currentApiService.addPromo(addPromoValues)
            postCartResult(cart)
        }
    }
}
