/*
 * Runs the checkout screen over two view models: the checkout view model draws the screen and
 * emits events, while the cart view model's LiveData reports each cart result. Buy may take two
 * rounds. For a cart with a total due and no payment, the card on file is added first, and the
 * cart result that follows starts the checkout; a later empty cart then means the order went
 * through. The checkoutAfterPayment and checkoutStarted flags carry this sequence between
 * callbacks, and the message and purchased Compose states redraw the screen as results arrive.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.checkout.CartRequest
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import com.lorrenor.consplat.data.CartV2
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.theme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.views.checkout.CheckoutScreen
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import com.weldaza.fma.views.viewmodels.CheckoutEvent
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import com.weldaza.fma.views.viewmodels.PurchaseInitializer
import com.weldaza.fma.views.viewmodels.ViewAction
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Checkout of the cart every screen shares (the one the appointment summary built), drawn by the
 * CheckoutScreen over CheckoutViewModel: what is bought, the total due, a gift card,
 * and Buy, which pays what is left with the card on file. A purchase the server completes shows the
 * confirmation and closes with RESULT_OK; leaving without one returns RESULT_CANCELED.
 */
class CheckoutActivity : BmaAppCompatActivity() {

    private val cartViewModel: CartViewModel by inject()
    private val viewModel: CheckoutViewModel by viewModel()

    /**
     * Compose state: setting either one redraws the content. message holds the text of the last
     * error and is cleared on the next tap.
     */
    private var message by mutableStateOf<String?>(null)
    private var purchased by mutableStateOf(false)

    /** Buy added the card on file: the checkout follows once the cart comes back with it. */
    private var checkoutAfterPayment = false
    /**
     * Set once a checkout is sent. Until then an empty cart result is ignored, so an empty cart is
     * not taken for a placed order.
     */
    private var checkoutStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the view model starts from details holding null.
        val details = intent.getParcelableExtra<CheckoutDetails>(EXTRA_CHECKOUT_DETAILS) ?: CheckoutDetails(null)
        viewModel.initialize(PurchaseInitializer.ConsPlatIntializer(details))
        cartViewModel.cartState.observe(this) { onCartState(it) }
        lifecycleScope.launch {
            // Events are collected only while the activity is started; collection is cancelled on
            // stop and begun again on start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { onEvent(it) }
            }
        }
        // The view model reads only carts that arrive after it: the cart the last screen left is
        // loaded again for it.
        reloadCart()
        setContent {
            theme {
                // After a purchase, the checkout screen is swapped for the confirmation, and
                // leaving it finishes with the RESULT_OK already set.
                if (purchased) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        BmaTopBar(title = stringResource(R.string.checkout_title), onBack = { finish() })
                        Confirmation { finish() }
                    }
                } else {
                    Box(modifier = Modifier.fillMaxSize()) {
                        CheckoutScreen(
                            viewModel = viewModel,
                            onNavigateBack = { finish() },
                            onCheckoutAction = ::onCheckoutAction,
                        )
                        message?.let {
                            Text(
                                it,
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .padding(start = 16.dp, end = 16.dp, bottom = 120.dp)
                                    .testTag("checkout_message"),
                            )
                        }
                    }
                }
            }
        }
    }

    private fun reloadCart() {
        val siteId = viewModelSiteId()
        // A Connect cart is reloaded for the site of the saved location; with no usable site id,
        // the Clear request is sent even for Connect.
        if (cartViewModel.serviceType == CartServiceType.CONNECT && siteId != null) {
            cartViewModel.updateCurrentCart(CartRequest.ConnectCartRequest(siteId, null))
        } else {
            // The consumer platform's service loads its current cart for any request.
            cartViewModel.updateCurrentCart(CartRequest.Clear)
        }
    }

    /**
     * An absent or non-numeric site id gives null.
     */
    private fun viewModelSiteId(): Int? = com.weldaza.fma.Application.getInstance().getSettings().getLocation().siteId?.toIntOrNull()

    /** The screen's taps, as the view model names them. */
    private fun onCheckoutAction(action: ViewAction) {
        message = null
        when (action) {
            is ViewAction.ApplyPromoCode, is ViewAction.ToggleAccountCredit -> viewModel.selectionClicked(action)
            // The view model removes the applied code on ApplyGiftCard and the gift card on Refresh.
            ViewAction.ClearPromoCode -> viewModel.selectionClicked(ViewAction.ApplyGiftCard(""))
            ViewAction.ClearGiftCard -> viewModel.selectionClicked(ViewAction.Refresh)
            // The intent is built in a coroutine of the activity's lifecycle scope, which is
            // cancelled if the activity is destroyed first.
            ViewAction.SelectPaymentMethod -> lifecycleScope.launch {
                startActivity(viewModel.createIntentForSelectPaymentsActivity(this@CheckoutActivity))
            }
            ViewAction.Submit -> buy()
            else -> Unit
        }
    }

    private fun onEvent(event: CheckoutEvent) {
        when (event) {
            is CheckoutEvent.StringError -> message = getString(event.errorStringId)
            is CheckoutEvent.ShowError -> message = errorText(event.error)
            // Close finishes without a result of its own, so the caller gets RESULT_CANCELED
            // unless a purchase already set RESULT_OK.
            CheckoutEvent.Close -> finish()
            else -> Unit
        }
    }

    private fun onCartState(state: Pair<CartResult?, Boolean>) {
        if (state.second) return
        when (val result = state.first) {
            is CartResult.ConsPlatCartResponse -> if (checkoutAfterPayment) {
                // Cleared before checking out, so a later cart response does not start a second
                // checkout.
                checkoutAfterPayment = false
                checkout()
            }
            // The server ended the cart: the order is placed.
            is CartResult.Empty -> if (checkoutStarted) {
                purchased = true
                setResult(Activity.RESULT_OK)
            }
            // The billing service has not settled the card payment: nothing is bought yet.
            is CartResult.FurtherActionsBeingProcessed -> message = getString(R.string.checkout_payment_not_completed)
            is CartResult.Error -> {
                // A failed step ends the two-round Buy: the next cart response will not start a
                // checkout.
                checkoutAfterPayment = false
                message = errorText(result)
            }
            else -> Unit
        }
    }

    /**
     * A gift-card error has its own text. A server error shows the server's message when it has
     * one, and anything else shows the general checkout error.
     */
    private fun errorText(error: CartResult.Error): String = when (val type = error.errorType) {
        is ErrorType.GiftCardError -> getString(R.string.invalid_giftcard)
        is ErrorType.ServerError -> type.errorMessage ?: getString(R.string.checkout_error)
        else -> getString(R.string.checkout_error)
    }

    /**
     * Pays with what the cart holds; a cart with a total due and no payment chosen gets the client's
     * card on file first. A Connect cart is checked out by the view model.
     */
    private fun buy() {
        if (cartViewModel.serviceType == CartServiceType.CONNECT) {
            // Set before handing over to the view model, so an empty cart that arrives afterwards
            // shows the confirmation.
            checkoutStarted = true
            viewModel.selectionClicked(ViewAction.Dismiss)
            return
        }
        // Without a loaded consumer-platform cart, Buy does nothing.
        val current = (cartViewModel.cartState.value?.first as? CartResult.ConsPlatCartResponse)?.cart ?: return
        val needsPayment = current.selectedPaymentMethods.isEmpty() && current.giftCards.isEmpty() &&
            (current.totals?.total ?: 0.0) > 0.0
        // With a total of 30.0, no chosen payment and no gift card, a card is needed. A gift card,
        // a chosen method, or a total of 0 or none goes straight to checkout.
        if (!needsPayment) {
            checkout()
            return
        }
        val card = current.cardOnFile()?.id
        // With no credit card among the client's methods, Buy stops with a message and nothing is
        // sent.
        if (card == null) {
            message = getString(R.string.checkout_no_payment_method)
            return
        }
        // The flag is set before the request because the answer arrives through onCartState, which
        // then calls checkout.
        checkoutAfterPayment = true
        cartViewModel.addPayment(PaymentRequest.ConsPlatPaymentMethod(card))
    }

    private fun checkout() {
        checkoutStarted = true
        cartViewModel.checkout(CheckoutRequest.ConsPlatCheckoutRequest(SCA_RETURN_URI))
    }

    /**
     * The first of the client's methods in the cart's reference details whose type is CreditCard;
     * null when none matches or the details are missing.
     */
    private fun CartV2.cardOnFile() = referenceDetails?.clientPaymentMethods?.firstOrNull { it.type == CREDIT_CARD }

    @Composable
    private fun Confirmation(onDone: () -> Unit) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp).testTag("confirmation")) {
            Text(stringResource(R.string.checkout_purchase_complete))
            // Done runs onDone, which finishes the activity with its RESULT_OK.
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                Text(stringResource(R.string.done))
            }
        }
    }

    companion object {
        private const val EXTRA_CHECKOUT_DETAILS = "checkout_details"
        private const val CREDIT_CARD = "CreditCard"

        /** Where the card's authentication (SCA) returns to the app. */
        private const val SCA_RETURN_URI = "exampleapp://app.example/checkout/sca"

        /**
         * CheckoutDetails travel as a Parcelable extra that onCreate reads back.
         */
        @JvmStatic
        fun createIntent(context: Context, checkoutDetails: CheckoutDetails): Intent =
            Intent(context, CheckoutActivity::class.java).putExtra(EXTRA_CHECKOUT_DETAILS, checkoutDetails)
    }
}
