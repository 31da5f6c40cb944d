/*
 * Draws the checkout's summary rows as Compose functions on the CheckoutScope receiver, so they
 * can only be called where a scope is at hand, such as CheckoutScopeInstance. Each row takes one
 * AppointmentSummaryItems model and reports taps through callbacks, leaving every state change to
 * the caller. The only local state is the promo code being typed. Padding and spacing come from
 * RowDefaults, which CheckoutStyles.RowLayout reuses, while the call to action uses
 * CheckoutDefaults.Layout.
 */
package com.weldaza.fma.views.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.checkout.AppointmentSummaryItems
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.views.viewmodels.ViewAction

/**
 * Receiver of the composables drawn inside a [CheckoutSection]: the checkout's rows.
 */
interface CheckoutScope

/**
 * The one scope every section runs its content in, with the rows' shared layout.
 */
object CheckoutScopeInstance : CheckoutScope {
    /**
     * Every row here passes its modifier through RowDefaults so the rows line up: full width, 16dp
     * at the sides and 12dp above and below.
     */
    object RowDefaults {
        /**
         * The caller's modifier is applied first, so a clickable passed in covers the padding too
         * and the whole row becomes tappable.
         */
        fun modifier(modifier: Modifier = Modifier): Modifier =
            modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)

        fun horizontalArrangement(): Arrangement.Horizontal = Arrangement.spacedBy(12.dp)
    }
}

/** The layout of a row with an avatar or icon at its start. */
object CheckoutStyles {
    object RowLayout {
        /**
         * Delegates to RowDefaults so rows with an avatar keep the same width and insets as the
         * other rows.
         */
        fun decorate(modifier: Modifier): Modifier = CheckoutScopeInstance.RowDefaults.modifier(modifier)

        /**
         * This is the same 12dp gap as RowDefaults.horizontalArrangement, held as a value rather
         * than built by a function.
         */
        val arrangement: Arrangement.Horizontal = Arrangement.spacedBy(12.dp)
    }
}

/** The totals' layout: rows across the screen width, stacked with a little space. */
object CheckoutDefaults {
    object Layout {
        fun rowArrangement(): Arrangement.Horizontal = Arrangement.Start

        fun columnArrangement(): Arrangement.Vertical = Arrangement.spacedBy(4.dp)

        /**
         * This is the same 16dp by 12dp inset as RowDefaults, given through PaddingValues; the
         * call-to-action column uses it.
         */
        fun screenPadding(modifier: Modifier = Modifier): Modifier =
            modifier.fillMaxWidth().padding(PaddingValues(horizontal = 16.dp, vertical = 12.dp))
    }
}

/**
 * The promo code row: the applied code with its discount and a remove button, or a field to enter
 * a code (a promo or gift card code) and apply it.
 */
@Composable
fun CheckoutScope.promoCodeLayout(
    viewState: AppointmentSummaryItems.LineItems,
    modifier: Modifier = Modifier,
    onApply: (String) -> Unit,
    onClear: () -> Unit,
) {
    // An applied code shows as fixed text. The text field exists only in the other branch, so the
    // typed text is dropped once a code applies, and the field comes back empty if the code is
    // removed.
    if (viewState.applied) {
        Row(
            modifier = CheckoutScopeInstance.RowDefaults.modifier(modifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the label take the space that the price and the button leave, which
            // pushes those two to the end of the row.
            Text(viewState.label.orEmpty(), modifier = Modifier.weight(1f), style = MaterialTheme.typography.body2)
            // A null price shows no amount text, leaving only the label and the remove button.
            viewState.price?.let { Text(stringResource(R.string.purchased_amount, it), style = MaterialTheme.typography.body2) }
            TextButton(onClick = onClear, modifier = Modifier.testTag("clear_promo_code")) {
                Text(stringResource(R.string.hct_remove))
            }
        }
    } else {
        // The text is held with remember, so it lasts while this branch stays composed but not
        // across activity recreation.
        var code by remember { mutableStateOf("") }
        Row(
            modifier = CheckoutScopeInstance.RowDefaults.modifier(modifier),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text(stringResource(R.string.hct_promo_code)) },
                singleLine = true,
                modifier = Modifier.weight(1f).testTag("promo_code_input"),
            )
            // Surrounding spaces are trimmed before the code is passed on; for example, " ABC " is
            // sent as "ABC". The button stays disabled while the field is blank or a request is
            // loading, so spaces alone are never sent and a second code cannot go out mid-request.
            TextButton(
                onClick = { onApply(code.trim()) },
                enabled = code.isNotBlank() && !viewState.isLoading,
                modifier = Modifier.testTag("apply_promo_code"),
            ) { Text(stringResource(R.string.apply)) }
        }
    }
}

/**
 * The gift card row: what the gift cards pay once one is applied, else the prompt to add one.
 */
@Composable
fun CheckoutScope.addPaymentActionLayout(
    viewState: AppointmentSummaryItems.CartTotal,
    modifier: Modifier = Modifier,
    onAction: () -> Unit,
) {
    // clickable is applied before the padding, so the whole padded row triggers onAction in both
    // states.
    Row(
        modifier = CheckoutScopeInstance.RowDefaults.modifier(modifier.clickable(onClick = onAction)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One flag picks both the label and whether an amount follows: the gift card label with
        // its total when selected, otherwise the add prompt alone.
        Text(
            stringResource(if (viewState.isSelectedPaymentMethod) R.string.hct_gift_card else R.string.hct_add_gift_card),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body2,
        )
        if (viewState.isSelectedPaymentMethod) {
            viewState.total?.let { Text(stringResource(R.string.purchased_amount, it), style = MaterialTheme.typography.body2) }
        }
    }
}

/**
 * A saved gift card: apply it to the cart, or take it off again.
 */
@Composable
fun CheckoutScope.giftCardLayout(
    viewState: AppointmentSummaryItems.CartTotal,
    modifier: Modifier = Modifier,
    onApply: () -> Unit,
    onClear: () -> Unit,
) {
    // Layout and the choice between apply and remove are left to CreditRow; savedGiftCard fills
    // the label's placeholder, with an empty string when it is null.
    CreditRow(
        name = stringResource(R.string.hct_gift_card_applied, viewState.savedGiftCard.orEmpty()),
        isApplied = viewState.isSelectedPaymentMethod,
        amount = viewState.total,
        modifier = modifier,
        onAddClick = onApply,
        onRemoveClick = onClear,
    )
}

/**
 * The account credit row: tap to pay with the credit, or to stop paying with it.
 */
@Composable
fun CheckoutScope.accountCreditLayout(
    viewState: AppointmentSummaryItems.AccountCredit,
    modifier: Modifier = Modifier,
    onApply: () -> Unit,
    onRemove: () -> Unit,
) {
    // Shares CreditRow with giftCardLayout, but the amount shown here is the credit applied rather
    // than a cart total.
    CreditRow(
        name = stringResource(R.string.hct_account_credit),
        isApplied = viewState.isApplied,
        amount = viewState.appliedAmount,
        modifier = modifier,
        onAddClick = onApply,
        onRemoveClick = onRemove,
    )
}

/**
 * The payment method row: the method's icon and description; tap to choose another.
 */
@Composable
fun CheckoutScope.paymentMethodLayout(
    viewState: AppointmentSummaryItems.PaymentDetails,
    modifier: Modifier = Modifier,
    onSelect: () -> Unit,
) {
    Row(
        modifier = CheckoutScopeInstance.RowDefaults.modifier(modifier.clickable(onClick = onSelect)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon the spacer is skipped too, so the text starts right at the row's padding.
        viewState.iconResourceId?.let {
            Image(painterResource(it), contentDescription = null, modifier = Modifier.size(24.dp))
            Spacer(Modifier.width(12.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.hct_payment_method),
                style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryText()),
            )
            // While loading only the caption shows; once loaded, a null description falls back to
            // the no-payment-method text.
            if (!viewState.isLoading) {
                Text(
                    viewState.description ?: stringResource(R.string.hct_no_payment_method),
                    style = MaterialTheme.typography.body2,
                )
            }
        }
    }
}

/**
 * The totals section: [TotalDueLayout] under the section's name for it.
 */
@Composable
fun CheckoutScope.totalDueLayout(
    viewState: AppointmentSummaryItems.OrderTotal,
    modifier: Modifier = Modifier,
    onClick: (ViewAction) -> Unit,
) {
    // The ViewAction callback is handed on unchanged as the handler for service fee info taps.
    TotalDueLayout(model = viewState, modifier = modifier, onServiceInfoClick = onClick)
}

/**
 * The call to action with its fine print (an error shows in the error colour) and the legal text.
 */
@Composable
fun CheckoutScope.ctaLayout(
    ctaState: CtaState,
    onClick: () -> Unit,
) {
    // Uses the screen padding instead of RowDefaults, with 8dp between the fine print, the
    // formatted fine print and the button.
    Column(modifier = CheckoutDefaults.Layout.screenPadding(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ctaState.finePrint?.let {
            // isError recolours only this first fine print; the formatted fine print below always
            // uses the secondary colour.
            Text(
                it,
                modifier = Modifier.testTag("fine_print"),
                style = MaterialTheme.typography.caption.copy(
                    color = if (ctaState.isError) MaterialTheme.colors.error else AppColors.secondaryText(),
                ),
            )
        }
        ctaState.formattedFinePrint?.let {
            Text(it, style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryText()))
        }
        // buttonLabel is a string resource id resolved here, and ctaEnabled alone decides whether
        // the button can be tapped.
        Button(
            onClick = onClick,
            enabled = ctaState.ctaEnabled,
            modifier = Modifier.fillMaxWidth().testTag("buy"),
        ) { Text(stringResource(ctaState.buttonLabel)) }
    }
}
