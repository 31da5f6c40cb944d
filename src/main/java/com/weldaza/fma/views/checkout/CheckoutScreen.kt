/*
 * Shows a checkout screen and keeps its contents in one CheckoutScreenState held as Compose state.
 * CheckoutScreen seeds that state with a header from the view model. It then collects
 * viewStateFlow and merges each emitted summary item into the matching field. CheckoutScreenLayout
 * is driven only by that state: a scrollable list of sections sits above a call-to-action area,
 * and user input goes back to the caller as ViewAction values. While the view model's processing
 * flow is true, a spinner dialog covers the screen; helper functions build the CTA fine print from
 * the price breakdown and a flag-gated legal string.
 */
package com.weldaza.fma.views.checkout

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.checkout.AppointmentSummaryItems
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.listItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.flags.isClickToCancelFtcSupported
import com.weldaza.fma.feature.buy.compose.CheckoutAppointmentHeader
import com.weldaza.fma.feature.buy.compose.CheckoutClassHeader
import com.weldaza.fma.feature.buy.compose.CheckoutServices
import com.weldaza.fma.views.viewmodels.CheckoutViewModel
import com.weldaza.fma.views.viewmodels.ViewAction
import org.koin.androidx.compose.getViewModel

@Composable
fun CheckoutScreen(
    modifier: Modifier = Modifier,
    viewModel: CheckoutViewModel = getViewModel(),
    onNavigateBack: () -> Unit,
    onCheckoutAction: (ViewAction) -> Unit
) {
    val context = LocalContext.current
    // buildCheckoutData runs on every recomposition, but only its first result matters, because
    // the keyless remember below creates the state holder once and ignores later header values.
    val header = viewModel.buildCheckoutData(context)
    val loadingState = viewModel.processing.collectAsState()
    val uiState = remember { mutableStateOf(CheckoutScreenState(header)) }
    // With Unit as the key, collection starts once when the screen enters composition and is
    // cancelled when it leaves. Each emission replaces a single field through copy, so a newer
    // item of the same type overwrites the older one and every other field is kept.
    LaunchedEffect(Unit) {
        viewModel.viewStateFlow.collect { item ->
            uiState.update { state ->
                when (item) {
                    is AppointmentSummaryItems.CheckoutItem -> {
                        state.copy(header = item)
                    }

                    is AppointmentSummaryItems.CartEntry -> {
                        // CartEntry is split again by subtype: LineItems fills promoCode,
                        // CartTotal fills giftCard and AccountCredit fills accountCredit. Any
                        // other CartEntry leaves the state as it was.
                        when (item) {
                            is AppointmentSummaryItems.LineItems -> state.copy(promoCode = item)
                            is AppointmentSummaryItems.CartTotal -> state.copy(giftCard = item)
                            is AppointmentSummaryItems.AccountCredit -> state.copy(
                                accountCredit = item
                            )

                            else -> state
                        }
                    }

                    is AppointmentSummaryItems.OrderTotal -> state.copy(orderTotal = item)
                    is AppointmentSummaryItems.PaymentDetails -> state.copy(paymentMethod = item)
                    is AppointmentSummaryItems.ProfileInfo -> state.copy(profileInfo = item)
                    is AppointmentSummaryItems.CheckoutSummary -> state.copy(services = item)
                    is AppointmentSummaryItems.Placeholder -> state
                    is AppointmentSummaryItems.Cta -> state.copy(cta = item)
                    is AppointmentSummaryItems.Contract -> state.copy(contract = item)
                    is AppointmentSummaryItems.PriceBreakdown -> state.copy(purchaseMessageViewData = item)
                }
            }
        }
    }
    Column {
        BmaTopBar(
            title = stringResource(id = R.string.checkout_title),
            onNavigationButtonClick = onNavigateBack,
        )
        // Reading uiState.value here subscribes this scope, so each merged emission recomposes the
        // layout.
        CheckoutScreenLayout(
            uiState = uiState.value,
            modifier = modifier,
            onCheckoutAction = { action -> onCheckoutAction(action) }
        )
    }
    // The overlay is emitted after the Column so it sits on top. It stays for exactly as long as
    // processing is true.
    if (loadingState.value) {
        LoadingOverlay()
    }
}

/**
 * The layout is stateless: everything it draws comes from uiState, and every tap becomes a
 * ViewAction passed to onCheckoutAction.
 */
@Composable
fun CheckoutScreenLayout(
    uiState: CheckoutScreenState,
    modifier: Modifier = Modifier,
    onCheckoutAction: (ViewAction) -> Unit
) {
    Column(
        modifier = modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("checkout_screen")
            .fillMaxSize()
            .background(AppColors.background())
    ) {
        // The weighted scroll column is measured after the unweighted CTA block, so it takes only
        // the height left over and the CTA stays at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            CheckoutSpacing(16.dp)
            // The header section and its trailing spacer are both skipped while the header still
            // matches the Placeholder.
            if (!AppointmentSummaryItems.Placeholder.matches(uiState.header)) {
                CheckoutSection {
                    // The ClassTitle branch casts again because it reads uiState.header.title a
                    // second time instead of relying on the subject's smart cast. Any other title
                    // type draws an empty section.
                    when (uiState.header.title) {
                        is AppointmentSummaryItems.CheckoutItemTitle.AppointmentTitle -> CheckoutAppointmentHeader(
                            date = uiState.header.date,
                            time = uiState.header.time,
                            locationName = uiState.header.locationName,
                            duration = uiState.header.duration,
                            modifier = Modifier.testTag("header"),
                            staffName = uiState.header.trainerName
                        )

                        is AppointmentSummaryItems.CheckoutItemTitle.ClassTitle -> CheckoutClassHeader(
                            name = (uiState.header.title as AppointmentSummaryItems.CheckoutItemTitle.ClassTitle).name,
                            date = uiState.header.date,
                            time = uiState.header.time,
                            locationName = uiState.header.locationName,
                            modifier = Modifier.testTag("header"),
                            staffName = uiState.header.trainerName,
                        )

                        else -> {}
                    }
                }
                CheckoutSpacing()
            }
            CheckoutSection {
                CheckoutServices(services = uiState.services)
            }
            // The profile section needs a name that is neither null nor empty; otherwise it is
            // left out together with its spacer.
            if (!uiState.profileInfo.name.isNullOrEmpty()) {
                CheckoutSpacing()
                CheckoutSection {
                    UserProfile(
                        model = uiState.profileInfo,
                        modifier = Modifier.testTag("user")
                    )
                }
            }
            CheckoutSpacing()
            val showPromo = uiState.promoCode.isVisible
            val showGiftCard = uiState.giftCard.isVisible
            // Account credit shows when it is visible and either not yet applied or applied with a
            // non-blank amount. For example, isVisible true, isApplied true and appliedAmount ""
            // hides the row.
            val showAccountCredit = uiState.accountCredit.isVisible &&
                    (!uiState.accountCredit.isApplied || !uiState.accountCredit.appliedAmount.isNullOrBlank())
            CheckoutSection(isVisible = showPromo) {
                promoCodeLayout(
                    viewState = uiState.promoCode,
                    modifier = Modifier.testTag("promo_code"),
                    onApply = { code -> onCheckoutAction(ViewAction.ApplyPromoCode(code)) },
                    onClear = { onCheckoutAction(ViewAction.ClearPromoCode) }
                )
            }
            // Divider between promo and add card
            if (showPromo && (showGiftCard || showAccountCredit)) {
                // The divider appears only when the promo row is followed by at least one of the
                // gift card or account credit rows.
                listItemDivider(
                    modifier = Modifier.background(MaterialTheme.colors.surface),
                    headerPadding = 16.dp
                )
            }
            CheckoutSection(isVisible = showGiftCard) {
                addPaymentActionLayout(
                    viewState = uiState.giftCard,
                    modifier = Modifier.testTag("add_gift_card"),
                    onAction = { onCheckoutAction(ViewAction.AddGiftCard) }
                )
            }
            // The saved gift card row needs both a visible gift card section and a non-null
            // savedGiftCard. The apply action still passes orEmpty(), so it never sends null.
            CheckoutSection(isVisible = showGiftCard && uiState.giftCard.savedGiftCard != null) {
                giftCardLayout(
                    viewState = uiState.giftCard,
                    modifier = Modifier.testTag("gift_card"),
                    onApply = { onCheckoutAction(ViewAction.ApplyGiftCard(uiState.giftCard.savedGiftCard.orEmpty())) },
                    onClear = { onCheckoutAction(ViewAction.ClearGiftCard) }
                )
            }
            // The divider between gift card and account credit is drawn only when both rows are
            // shown.
            if (showGiftCard && showAccountCredit) {
                listItemDivider(
                    modifier = Modifier.background(MaterialTheme.colors.surface),
                    headerPadding = 16.dp
                )
            }
            // Applying and removing send the same action with the boolean set to true or false. A
            // missing accountCreditId is sent as an empty string.
            CheckoutSection(isVisible = showAccountCredit) {
                accountCreditLayout(
                    viewState = uiState.accountCredit,
                    modifier = Modifier.testTag("account_credit"),
                    onApply = { onCheckoutAction(ViewAction.ToggleAccountCredit(uiState.accountCredit.accountCreditId.orEmpty(), true)) },
                    onRemove = { onCheckoutAction(ViewAction.ToggleAccountCredit(uiState.accountCredit.accountCreditId.orEmpty(), false)) }
                )
            }
            CheckoutSpacing()
            CheckoutSection {
                Column {
                    paymentMethodLayout(
                        viewState = uiState.paymentMethod,
                        modifier = Modifier.testTag("payment_method"),
                        onSelect = { onCheckoutAction(ViewAction.SelectPaymentMethod) },
                    )
                    listItemDivider()
                }
            }
            // The total-due section is omitted entirely while orderTotal.total is null, and its
            // clicks go straight to onCheckoutAction.
            uiState.orderTotal.total?.let {
                CheckoutSection {
                    totalDueLayout(
                        viewState = uiState.orderTotal,
                        modifier = Modifier.testTag("total_due"),
                        onClick = onCheckoutAction
                    )
                }
            }
        }
        // Both strings are computed on every recomposition, even when no CTA label exists to use
        // them.
        val context = LocalContext.current
        val purchaseMessage = purchaseMessage(
            purchaseMessageViewData = uiState.purchaseMessageViewData,
            context = context
        )
        val legalText = legalText(context = context)
        // The CTA block exists only when a label resource is present. isError is always false
        // here, and ctaEnabled comes straight from the cta state.
        uiState.cta.labelRes?.let { ctaText ->
            val ctaState = CtaState(
                finePrint = purchaseMessage,
                isError = false,
                buttonLabel = ctaText,
                ctaEnabled = uiState.cta.isEnabled,
                formattedFinePrint = legalText
            )
            Column {
                CheckoutSection(modifier = Modifier.weight(2f)) {
                    ctaLayout(
                        ctaState = ctaState,
                        onClick = { onCheckoutAction(ViewAction.Submit) }
                    )
                }
            }
        }
    }
}

/**
 * The default gap of 8.dp separates sections; the top of the list uses 16.dp.
 */
@Composable
private fun CheckoutSpacing(height: Dp = 8.dp) {
    Spacer(modifier = Modifier.height(height))
}

/**
 * onDismissRequest does nothing, so back presses and outside taps leave the dialog open. It goes
 * away only when processing turns false and the caller stops emitting it.
 */
@Preview
@Composable
private fun LoadingOverlay() {
    Dialog(
        onDismissRequest = { /* no-op */ }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(Alignment.Center)
                .size(128.dp)
                .clip(RoundedCornerShape(size = 8.dp))
                .background(Color(0x52000055)),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
    }
}

/**
 * Each PriceBreakdown variant maps to fine print: Selected uses its displayName, and Taxes formats
 * its message with feeRate and an optional resolved argument string. Message resolves its resource
 * only when the id is non-null, and Empty yields null, which means no fine print.
 */
private fun purchaseMessage(
    purchaseMessageViewData: AppointmentSummaryItems.PriceBreakdown,
    context: Context
): String? =
    when (purchaseMessageViewData) {
        is AppointmentSummaryItems.PriceBreakdown.Selected -> purchaseMessageViewData.displayName

        is AppointmentSummaryItems.PriceBreakdown.Taxes ->
            purchaseMessageViewData.messageResourceId
                .let {
                    // The optional argument resource is resolved to text before being passed as
                    // the second format argument after feeRate.
                    context.getString(
                        it,
                        purchaseMessageViewData.feeRate,
                        purchaseMessageViewData.argumentResourceId
                            ?.let { resId -> context.getString(resId) }
                    )
                }

        is AppointmentSummaryItems.PriceBreakdown.Message -> purchaseMessageViewData.messageResourceId
            ?.let { context.getString(it) }

        is AppointmentSummaryItems.PriceBreakdown.Empty -> null
    }

/**
 * When the flag is on, the legal string resource is parsed as HTML into an AnnotatedString, and
 * its links are coloured with AppColors.link().
 */
private fun legalText(context: Context): AnnotatedString? =
    // When the flag is off, this item is not shown.
    if (isClickToCancelFtcSupported().not()) {
        null
    } else {
        AnnotatedString.fromHtml(
            context.getString(R.string.contract_checkout_legal),
            linkStyles = TextLinkStyles(
                style = SpanStyle(
                    color = AppColors.link()
                )
            )
        )
    }

/**
 * Convenience extension function for updating compose state holders.
 */
private inline fun <T> MutableState<T>.update(block: (T) -> T) {
    // The collector's emissions all go through here: the block receives the current value and its
    // result is written back as the new value.
    value = block(value)
}
