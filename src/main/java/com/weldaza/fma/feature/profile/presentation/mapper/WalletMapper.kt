/*
 * Builds wallet-screen UI models: a purchase history row, an action-only item with blank title and
 * message, and an empty-wallet card with an add-card button.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.formatCardNumber
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.AddressItem
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.mindbodyonline.connect.utils.time.FastDateFormat

/**
 * The purchase date uses the short date style of the default locale, and the price passes through
 * formatCardNumber to become the action text.
 */
internal fun ProfileState.Purchase.toAddressItem(): AddressItem {
    val formatter = FastDateFormat.getDateInstance(FastDateFormat.SHORT)
    val dateText = formatter.format(date)
    val priceText = price.formatCardNumber()

    return AddressItem(
        title = name,
        value = dateText,
        action = priceText,
    )
}

/**
 * actionText is a string resource id resolved here. The empty title and message leave only the
 * clickable action to display.
 */
internal fun ProfileState.ResourceTextState.toActionState(context: Context): ActionItemUiState {
    val text = context.getString(actionText)

    return ActionItemUiState(
        title = "",
        message = "",
        action = ActionState.ClickableAction(text)
    )
}

internal fun ProfileState.IdleState.toEmptyState(context: Context): ActionItemUiState {
    val title = context.getString(R.string.wallet_empty_title)
    val message = context.getString(R.string.wallet_empty_subtitle)
    val button = context.getString(R.string.add_a_card_button_text)

    return ActionItemUiState(
        title = title,
        message = message,
        action = ActionState.ClickableAction(button),
    )
}
