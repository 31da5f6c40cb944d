package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.cart.findPricingOptionById
import app.cart.findServiceReferenceById
import app.checkout.AppointmentSummaryItems.CheckoutSummary
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import com.lorrenor.consplat.data.CartV2
import com.lorrenor.consplat.data.enums.CartItem
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.theme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.buy.compose.CheckoutAppointmentHeader
import com.weldaza.fma.feature.buy.compose.CheckoutServices
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.util.PriceFormatter
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import org.koin.android.ext.android.inject
import java.time.format.DateTimeFormatter

/**
 * Checkout of the cart every screen shares (the one the appointment summary built): what is bought,
 * the total due, a gift card, and Buy, which pays what is left with the card on file. A purchase the
 * server completes shows the confirmation and closes with RESULT_OK; leaving without one returns
 * RESULT_CANCELED.
 */
class CheckoutActivity : BmaAppCompatActivity() {

    private val cartViewModel: CartViewModel by inject()

    private var cart by mutableStateOf<CartV2?>(null)
    private var processing by mutableStateOf(false)
    private var message by mutableStateOf<String?>(null)
    private var purchased by mutableStateOf(false)

    /** Buy added the card on file: the checkout follows once the cart comes back with it. */
    private var checkoutAfterPayment = false
    private var checkoutStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val details = intent.getParcelableExtra<CheckoutDetails>(EXTRA_CHECKOUT_DETAILS)
        cartViewModel.cartState.observe(this) { onCartState(it) }
        setContent {
            theme {
                Column(modifier = Modifier.fillMaxSize()) {
                    BmaTopBar(title = stringResource(R.string.checkout_title), onBack = { finish() })
                    if (purchased) {
                        Confirmation { finish() }
                    } else {
                        Checkout(details)
                    }
                }
            }
        }
    }

    private fun onCartState(state: Pair<CartResult?, Boolean>) {
        processing = state.second
        if (state.second) return
        when (val result = state.first) {
            is CartResult.ConsPlatCartResponse -> {
                cart = result.cart
                if (checkoutAfterPayment) {
                    checkoutAfterPayment = false
                    checkout()
                }
            }
            // The server ended the cart: the order is placed.
            is CartResult.Empty -> if (checkoutStarted) {
                purchased = true
                setResult(Activity.RESULT_OK)
            }
            // The billing service has not settled the card payment: nothing is bought yet.
            is CartResult.FurtherActionsBeingProcessed -> {
                (result.returnedObject as? CartV2)?.let { cart = it }
                message = getString(R.string.checkout_payment_not_completed)
            }
            is CartResult.Error -> {
                checkoutAfterPayment = false
                message = when (val error = result.errorType) {
                    is ErrorType.GiftCardError -> getString(R.string.invalid_giftcard)
                    is ErrorType.ServerError -> error.errorMessage ?: getString(R.string.checkout_error)
                    else -> getString(R.string.checkout_error)
                }
            }
            else -> Unit
        }
    }

    private fun applyGiftCard(code: String) {
        message = null
        cartViewModel.addPayment(PaymentRequest.ConsPlatGiftCard(code))
    }

    /**
     * Pays with what the cart holds; a cart with a total due and no payment chosen gets the client's
     * card on file first.
     */
    private fun buy() {
        val current = cart ?: return
        message = null
        val needsPayment = current.selectedPaymentMethods.isEmpty() && current.giftCards.isEmpty() &&
            (current.totals?.total ?: 0.0) > 0.0
        if (!needsPayment) {
            checkout()
            return
        }
        val card = current.referenceDetails?.clientPaymentMethods?.firstOrNull { it.type == CREDIT_CARD }?.id
        if (card == null) {
            message = getString(R.string.checkout_no_payment_method)
            return
        }
        checkoutAfterPayment = true
        cartViewModel.addPayment(PaymentRequest.ConsPlatPaymentMethod(card))
    }

    private fun checkout() {
        checkoutStarted = true
        cartViewModel.checkout(CheckoutRequest.ConsPlatCheckoutRequest(SCA_RETURN_URI))
    }

    @Composable
    private fun Checkout(details: CheckoutDetails?) {
        var giftCardCode by remember { mutableStateOf("") }
        val current = cart
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .testTag("checkout_screen"),
        ) {
            details?.appointment?.let { appointment ->
                CheckoutAppointmentHeader(
                    date = appointment.localStartDateTime?.format(DateTimeFormatter.ofPattern("EEE, MMM d")),
                    time = appointment.localStartDateTime?.format(DateTimeFormatter.ofPattern("h:mm a")),
                    locationName = appointment.location?.name,
                    duration = appointment.sessionType?.defaultTimeLength,
                    staffName = appointment.staff?.name,
                    modifier = Modifier.testTag("header"),
                )
            }
            if (current != null) {
                CheckoutServices(services = current.summary())
                Row(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(stringResource(R.string.checkout_total_due))
                    Text(current.format(current.totals?.total).orEmpty(), modifier = Modifier.testTag("total_due"))
                }
                current.referenceDetails?.clientPaymentMethods?.firstOrNull { it.type == CREDIT_CARD }?.details?.let { card ->
                    Text(
                        stringResource(R.string.checkout_card_on_file, card.cardType.orEmpty(), card.lastFour.orEmpty()),
                        modifier = Modifier.padding(horizontal = 16.dp).testTag("payment_method"),
                    )
                }
                Row(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    OutlinedTextField(
                        value = giftCardCode,
                        onValueChange = { giftCardCode = it },
                        label = { Text(stringResource(R.string.checkout_gift_card_code)) },
                        modifier = Modifier.weight(1f).testTag("gift_card_code"),
                    )
                    TextButton(
                        onClick = { applyGiftCard(giftCardCode.trim()) },
                        enabled = giftCardCode.isNotBlank() && !processing,
                        modifier = Modifier.testTag("apply_gift_card"),
                    ) { Text(stringResource(R.string.apply)) }
                }
            }
            message?.let { Text(it, modifier = Modifier.padding(16.dp).testTag("checkout_message")) }
            if (processing) {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            }
            Button(
                onClick = { buy() },
                enabled = current != null && !processing,
                modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("buy"),
            ) { Text(stringResource(R.string.button_buy)) }
        }
    }

    @Composable
    private fun Confirmation(onDone: () -> Unit) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp).testTag("confirmation")) {
            Text(stringResource(R.string.checkout_purchase_complete))
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                Text(stringResource(R.string.done))
            }
        }
    }

    /** One line per service or pricing option of the cart, named from the cart's references. */
    private fun CartV2.summary(): CheckoutSummary = CheckoutSummary(
        items.map { item ->
            val option = findPricingOptionById(item.pricingOptionId)
            val name = when (item.itemType) {
                CartItem.PRICING_OPTION.value -> option?.name
                else -> item.appointmentServiceId?.let { findServiceReferenceById(it)?.name }
            }
            CheckoutSummary.SummaryItem(
                name = name.orEmpty(),
                cartItemId = item.cartItemId.orEmpty(),
                quantity = item.quantity ?: 1,
                price = option?.price?.let { format(it * (item.quantity ?: 1)) }.orEmpty(),
            )
        },
    )

    private fun CartV2.format(amount: Double?): String? {
        val currency = referenceDetails?.location?.localeDetails?.currency
        return PriceFormatter.formatPrice(amount, currency?.code, currency?.symbol)
    }

    companion object {
        private const val EXTRA_CHECKOUT_DETAILS = "checkout_details"
        private const val CREDIT_CARD = "CreditCard"

        /** Where the card's authentication (SCA) returns to the app. */
        private const val SCA_RETURN_URI = "exampleapp://app.example/checkout/sca"

        @JvmStatic
        fun createIntent(context: Context, checkoutDetails: CheckoutDetails): Intent =
            Intent(context, CheckoutActivity::class.java).putExtra(EXTRA_CHECKOUT_DETAILS, checkoutDetails)
    }
}
