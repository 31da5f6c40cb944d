/*
 * Draws checkout pieces in Compose: a section container that emits nothing when hidden and
 * otherwise runs its content with CheckoutScopeInstance as the receiver, and a credit row inside
 * that scope that toggles a credit. The row takes isApplied from the caller and uses it to pick
 * the icon, tint, subtitle and which callback a tap fires, so the caller owns the state and must
 * pass a new isApplied after a callback.
 */
package com.weldaza.fma.views.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors

/**
 * A checkout section drawn on the surface color.
 *
 * @param modifier Not applied; the section always uses a plain surface background.
 * @param isVisible Whether the section is visible.
 * @param content The content of the section.
 */
@Composable
fun CheckoutSection(
    modifier: Modifier = Modifier,
    isVisible: Boolean = true,
    content: @Composable CheckoutScope.() -> Unit
) {
    // Returning before any layout means a hidden section adds no node and takes no space.
    if (!isVisible) return
    Box(
        modifier = Modifier.background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.TopStart
    ) {
        // Running content on CheckoutScopeInstance is what lets the block call scope-only
        // composables such as CreditRow.
        CheckoutScopeInstance.content()
    }
}

/**
 * A credit row with a checkbox icon; tapping the row or icon removes the credit when applied
 * and adds it otherwise.
 */
@Composable
fun CheckoutScope.CreditRow(
    name: String,
    isApplied: Boolean,
    amount: String?,
    modifier: Modifier = Modifier,
    onAddClick: () -> Unit = {},
    onRemoveClick: () -> Unit = {},
) {
    Row(
        modifier = CheckoutScopeInstance.RowDefaults.modifier(
            modifier.clickable {
                if (isApplied) {
                    onRemoveClick()
                } else {
                    onAddClick()
                }
            }
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = CheckoutScopeInstance.RowDefaults.horizontalArrangement(),
    ) {
        Icon(
            painter = painterResource(if (isApplied) R.drawable.ic_checkbox_selected else R.drawable.ic_checkbox_unselected),
            contentDescription = name,
            tint = if (isApplied) colorResource(R.color.colorFMAGreenDark) else AppColors.secondaryText(),
            modifier = Modifier.clickable {
                if (isApplied) {
                    onRemoveClick()
                } else {
                    onAddClick()
                }
            }
        )
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(name, style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface))
            // Applied shows the "reflects on next checkout" text even when amount is set; not
            // applied with amount "5.00" shows the available-credit text; not applied with null
            // amount shows no subtitle.
            val subtitleText = if (isApplied) {
                stringResource(R.string.reflects_on_next_checkout_screen)
            } else if (amount != null) {
                stringResource(R.string.positive_available_credit, amount)
            } else {
                null
            }
            subtitleText?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.caption.copy(color = AppColors.secondaryText())
                )
            }
        }
        // The weighted spacer takes the leftover width, pushing the amount text to the row's end.
        Spacer(Modifier.weight(1F))
        // The amount shows only for an applied credit with an amount; tapping it only removes, and
        // it reuses the caller's modifier.
        if (amount != null && isApplied) {
            Text(
                stringResource(R.string.purchased_amount, amount),
                modifier = modifier.then(Modifier.clickable { onRemoveClick() }),
                style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface)
            )
        }

    }
}
