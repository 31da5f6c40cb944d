package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.checkout.AppointmentSummaryItems
import app.checkout.CartResult
import app.checkout.CheckoutRequest
import app.checkout.ErrorType
import app.checkout.PaymentRequest
import checkout.CartSummaryProviderImpl
import checkout.PaymentItem
import com.lorrenor.consplat.data.CartV2
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.compose.theme.theme
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.feature.buy.compose.CheckoutAppointmentHeader
import com.weldaza.fma.feature.buy.compose.CheckoutClassHeader
import com.weldaza.fma.feature.buy.compose.CheckoutServices
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.ConsplatCartDomainInteractor
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.util.PriceFormatter
import com.weldaza.fma.views.checkout.CheckoutSection
import com.weldaza.fma.views.checkout.CtaState
import com.weldaza.fma.views.checkout.accountCreditLayout
import com.weldaza.fma.views.checkout.addPaymentActionLayout
import com.weldaza.fma.views.checkout.ctaLayout
import com.weldaza.fma.views.checkout.paymentMethodLayout
import com.weldaza.fma.views.checkout.promoCodeLayout
import com.weldaza.fma.views.checkout.totalDueLayout
import com.weldaza.fma.views.viewmodels.CheckoutDetails
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Checkout of the cart every screen shares (the one the appointment summary built): what is bought,
 * the total due, a gift card, and Buy, which pays what is left with the card on file. A purchase the
 * server completes shows the confirmation and closes with RESULT_OK; leaving without one returns
 * RESULT_CANCELED.
 */
class CheckoutActivity : BmaAppCompatActivity() {

    private val cartViewModel: CartViewModel by inject()
    private val summary = CartSummaryProviderImpl()
    private val domain = ConsplatCartDomainInteractor()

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

    /** A code entered at checkout: the consumer platform's cart domain applies it as a gift card's. */
    private fun applyCode(code: String) {
        message = null
        lifecycleScope.launch { domain.applyPromoCode(code) }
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
        val card = current.cardOnFile()?.id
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

    /**
     * The checkout's sections as the first-commit checkout screen lays them out, filled from the cart
     * by the consumer-platform cart mapper.
     */
    @Composable
    private fun Checkout(details: CheckoutDetails?) {
        val context = LocalContext.current
        val current = cart
        val result = current?.let { CartResult.ConsPlatCartResponse(it) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background())
                .testTag("checkout_screen"),
        ) {
            Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                details?.let { summary.createCheckoutItem(it, context) }
                    ?.takeUnless { AppointmentSummaryItems.Placeholder.matches(it) }
                    ?.let { header ->
                        CheckoutSection { Header(header) }
                        Spacer(Modifier.height(8.dp))
                    }
                if (result != null) {
                    summary.createSummary(details?.checkoutType, result)?.let { services ->
                        CheckoutSection { CheckoutServices(services = services) }
                    }
                    Spacer(Modifier.height(8.dp))
                    val promoCode = summary.createLineItems(result)
                    CheckoutSection(isVisible = promoCode.isVisible) {
                        promoCodeLayout(
                            viewState = promoCode.copy(isLoading = processing),
                            modifier = Modifier.testTag("promo_code"),
                            onApply = ::applyCode,
                            onClear = { domain.removePromoCode(null) },
                        )
                    }
                    val giftCard = summary.createCartTotal(result)
                    CheckoutSection(isVisible = giftCard.isSelectedPaymentMethod) {
                        addPaymentActionLayout(viewState = giftCard, modifier = Modifier.testTag("gift_card"), onAction = {})
                    }
                    summary.createCartItems(result)?.takeIf { it.isVisible }?.let { credit ->
                        CheckoutSection {
                            accountCreditLayout(
                                viewState = credit,
                                modifier = Modifier.testTag("account_credit"),
                                onApply = { domain.handleAccountPayment() },
                                onRemove = { domain.handleAccountPayment() },
                            )
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    CheckoutSection {
                        paymentMethodLayout(
                            viewState = current.paymentDetails(),
                            modifier = Modifier.testTag("payment_method"),
                            onSelect = {},
                        )
                    }
                    val orderTotal = summary.createTaxSummary(result, taxIncluded = false)
                        .copy(total = current.format(current.totals?.total))
                    CheckoutSection {
                        totalDueLayout(viewState = orderTotal, modifier = Modifier.testTag("total_due"), onClick = {})
                    }
                }
                message?.let { Text(it, modifier = Modifier.padding(16.dp).testTag("checkout_message")) }
                if (processing) {
                    CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                }
            }
            val finePrint = result?.let { summary.createPriceBreakdown(it) }
                ?.let { it as? AppointmentSummaryItems.PriceBreakdown.Message }
                ?.messageResourceId?.let { stringResource(it) }
            CheckoutSection {
                ctaLayout(
                    ctaState = CtaState(finePrint = finePrint, ctaEnabled = current != null && !processing),
                    onClick = { buy() },
                )
            }
        }
    }

    @Composable
    private fun Header(header: AppointmentSummaryItems.CheckoutItem) {
        when (val title = header.title) {
            is AppointmentSummaryItems.CheckoutItemTitle.AppointmentTitle -> CheckoutAppointmentHeader(
                date = header.date,
                time = header.time,
                locationName = header.locationName,
                duration = header.duration,
                staffName = header.trainerName,
                modifier = Modifier.testTag("header"),
            )
            is AppointmentSummaryItems.CheckoutItemTitle.ClassTitle -> CheckoutClassHeader(
                name = title.name,
                date = header.date,
                time = header.time,
                locationName = header.locationName,
                staffName = header.trainerName,
                modifier = Modifier.testTag("header"),
            )
            else -> Unit
        }
    }

    /**
     * The method the cart pays with; before one is chosen, the card on file that Buy would add.
     */
    private fun CartV2.paymentDetails(): AppointmentSummaryItems.PaymentDetails {
        val selected = summary.createPaymentDetails(PaymentItem.ConsPlatPaymentItem(this))
        if (selected.paymentMethodId != null) return selected
        val card = cardOnFile() ?: return selected
        return AppointmentSummaryItems.PaymentDetails(
            paymentMethodId = card.id,
            description = card.details?.lastFour?.let { getString(R.string.cart_payment_summary_droid_payment_card_description, it) },
            isLoading = false,
        )
    }

    private fun CartV2.cardOnFile() = referenceDetails?.clientPaymentMethods?.firstOrNull { it.type == CREDIT_CARD }

    @Composable
    private fun Confirmation(onDone: () -> Unit) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp).testTag("confirmation")) {
            Text(stringResource(R.string.checkout_purchase_complete))
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                Text(stringResource(R.string.done))
            }
        }
    }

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
