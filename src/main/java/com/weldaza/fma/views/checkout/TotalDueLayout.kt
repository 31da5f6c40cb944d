/*
 * Renders the checkout totals block from an OrderTotal model: an optional itemized section, a
 * divider, then the grand total. TotalDueLayout uses hasVisibleTotals to decide whether
 * ItemizedSubtotals and the divider appear, while GrandTotal is always composed. The row helpers
 * all start from totalTextStyle and differ only in styling and in how the amount text is built. A
 * tap on a service fee's info icon leaves this code only through onServiceInfoClick, as
 * ViewAction.ServiceFeeChanged. A non-null tax appears exactly once: in GrandTotal when
 * isTaxIncluded, otherwise in the itemized section.
 */
package com.weldaza.fma.views.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.checkout.AppointmentSummaryItems.OrderTotal
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.ListItemDivider
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.views.viewmodels.ViewAction

@Composable
private fun CreditRow(label: String, amount: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = CheckoutDefaults.Layout.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is italic, and the amount is passed through the order_total_format string
        // resource rather than shown as given.
        Text(text = label, style = totalTextStyle().copy(fontStyle = FontStyle.Italic))
        // Inside a Row, a weighted Spacer takes the leftover width, so the amount is pushed to the
        // trailing edge.
        Spacer(modifier = Modifier.weight(1f))
        if (amount != null) {
            Text(text = stringResource(R.string.order_total_format, amount), style = totalTextStyle())
        }
    }
}

@Composable
private fun FinalTotalRow(label: String, amount: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = CheckoutDefaults.Layout.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label and the amount share the emphasis colour and weight 700, setting the final
        // total apart from the other rows.
        Text(
            text = label,
            style = totalTextStyle().copy(
                color = AppColors.emphasisColor(),
                fontWeight = FontWeight(700),
            ),
        )
        Spacer(modifier = Modifier.weight(1f))
        if (amount != null) {
            Text(
                text = amount,
                style = totalTextStyle().copy(
                    color = AppColors.emphasisColor(),
                    fontWeight = FontWeight(700),
                ),
            )
        }
    }
}

@Composable
private fun GrandTotal(model: OrderTotal, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // If grandTotal is null, no row is drawn here, and the column may end up empty.
        model.grandTotal?.let { grandTotal: String ->
            FinalTotalRow(
                stringResource(R.string.total_due),
                grandTotal,
                Modifier.testTag("grand_total"),
            )
        }
        // This is the included-tax case. When isTaxIncluded is false and tax is non-null,
        // hasVisibleTotals is true, so ItemizedSubtotals draws the tax instead. The two
        // "tax_total" tags are therefore never composed together.
        model.tax?.let { tax: String ->
            if (model.isTaxIncluded) {
                TotalRow(
                    stringResource(R.string.cart_tax_total),
                    tax,
                    Modifier.testTag("tax_total"),
                )
            }
        }
    }
}

@Composable
private fun ItemizedSubtotals(
    model: OrderTotal,
    modifier: Modifier = Modifier,
    onServiceInfoClick: (ViewAction) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = CheckoutDefaults.Layout.columnArrangement(),
        horizontalAlignment = Alignment.Start,
    ) {
        // The subtotal is dropped when its text equals the grand total. For example, subtotal
        // "$50.00" and grandTotal "$50.00" show only the grand total.
        model.subtotal
            ?.takeIf { !isSubtotalRedundant(model) }
            ?.let { subtotal: String ->
                TotalRow(
                    stringResource(R.string.order_subtotal_title),
                    subtotal,
                    Modifier.testTag("subtotal"),
                )
            }

        model.discountTotal?.let { discountTotal: String ->
            CreditRow(
                stringResource(R.string.order_discounts_title),
                discountTotal,
                Modifier.testTag("discount_total"),
            )
        }

        // Fees are split by isIncluded around the tax row. With fees A (included) and B (not
        // included), the order is A, tax, B.
        model.serviceFees
            .filter { it.isIncluded }
            .forEach { serviceFee ->
                OrderServiceFeeRow(serviceFee, onServiceInfoClick)
            }

        // The hasVisibleTotals check is always true here whenever tax is non-null and not
        // included, so in practice the row depends only on isTaxIncluded.
        model.tax?.let { tax: String ->
            if (hasVisibleTotals(model) && !model.isTaxIncluded) {
                TotalRow(
                    stringResource(R.string.order_tax_title),
                    tax,
                    Modifier.testTag("tax_total"),
                )
            }
        }

        model.serviceFees
            .filter { it.isIncluded.not() }
            .forEach { serviceFee ->
                OrderServiceFeeRow(serviceFee, onServiceInfoClick)
            }

        // Account credits and gift cards come after all fees and tax. They use CreditRow, so their
        // amounts go through the format resource.
        model.accountTotal?.let { accountTotal: String ->
            CreditRow(
                stringResource(R.string.order_credits_title),
                accountTotal,
                Modifier.testTag("account_total"),
            )
        }

        model.giftCardTotal?.let { giftCardTotal: String ->
            CreditRow(
                stringResource(R.string.order_gift_cards_title),
                giftCardTotal,
                Modifier.testTag("gift_card_total"),
            )
        }
    }
}

@Composable
fun OrderServiceFeeRow(
    serviceFeeData: OrderTotal.ServiceFeeData,
    onInfoClick: (ViewAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // The outer Row keeps the label and icon group at the start and the amount at the end. The
    // weighted Spacer fills the gap between them.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = serviceFeeData.label, style = totalTextStyle())
            Spacer(modifier = Modifier.width(6.dp))
            // Only the 12dp icon is clickable, not the label or the amount.
            Icon(
                painterResource(R.drawable.info_circle),
                "Service Fee Information",
                modifier = Modifier
                    .size(12.dp)
                    .clickable {
                        // The row only reports which fee was tapped. What the action does is up to
                        // the caller's onServiceInfoClick.
                        onInfoClick(
                            ViewAction.ServiceFeeChanged(
                                serviceFeeData
                            )
                        )
                    },
                tint = MaterialTheme.colors.onSurface
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        Text(text = serviceFeeData.amount, style = totalTextStyle())
    }
}

@Composable
fun CheckoutScope.TotalDueLayout(
    model: OrderTotal,
    modifier: Modifier = Modifier,
    onServiceInfoClick: (ViewAction) -> Unit,
) {
    // The caller's modifier is wrapped by CheckoutDefaults.Layout.screenPadding before use.
    // ItemizedSubtotals gets no modifier of its own.
    Column(
        modifier = CheckoutDefaults.Layout.screenPadding(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The itemized section and its divider appear together or not at all. For example, a model
        // with only a subtotal and a grand total shows just the grand total.
        if (hasVisibleTotals(model)) {
            ItemizedSubtotals(model, onServiceInfoClick = onServiceInfoClick)
            ListItemDivider(Modifier.padding(vertical = 8.dp), 0.dp)
        }

        GrandTotal(model)
    }
}

@Composable
private fun TotalRow(label: String, amount: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = CheckoutDefaults.Layout.rowArrangement(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, style = totalTextStyle())
        Spacer(modifier = Modifier.weight(1f))
        if (amount != null) {
            Text(text = amount, style = totalTextStyle())
        }
    }
}

/**
 * subtotal and grandTotal are not checked, so a subtotal alone never makes the itemized section
 * visible. Tax counts only when it is not included in the total.
 */
private fun hasVisibleTotals(model: OrderTotal): Boolean {
    return model.run {
        discountTotal != null ||
            accountTotal != null ||
            giftCardTotal != null ||
            serviceFees.isNotEmpty() ||
            (tax != null && !isTaxIncluded)
    }
}

// The subtotal row is hidden when it would only repeat the grand total.
private fun isSubtotalRedundant(model: OrderTotal): Boolean {
    // This compares formatted strings, so "$50" and "$50.00" count as different. When both values
    // are null, the result is true, which only hides a row that has nothing to show.
    return model.subtotal == model.grandTotal
}

@Composable
private fun totalTextStyle(): TextStyle {
    // Every row style starts here: body2 recoloured with totalTextColor. Callers copy it further
    // for italics or emphasis.
    return MaterialTheme.typography.body2.copy(color = AppColors.totalTextColor())
}
