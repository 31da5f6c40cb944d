/*
 * Builds the empty-passes card from a fixed title and message, adding a buy action only when
 * buying is allowed.
 */
package com.weldaza.fma.feature.profile.presentation.mapper

import android.content.Context
import com.weldaza.fma.R
import com.weldaza.fma.feature.profile.presentation.ActionItemUiState
import com.weldaza.fma.feature.profile.presentation.ActionState
import com.weldaza.fma.feature.profile.presentation.PassState

internal fun PassState.EmptyPassState.toPassesState(
    buyEnabled: Boolean,
    context: Context,
): ActionItemUiState {
    val title = context.getString(R.string.catalog_no_passes_title)
    val message = context.getString(R.string.catalog_no_passes_message)
    // With buyEnabled false, the card still shows its title and message but carries
    // ActionState.NoAction, so no button is offered.
    val action: ActionState = when {
        buyEnabled -> ActionState.ClickableAction(
            text = context.getString(R.string.buy)
        )

        else -> ActionState.NoAction
    }

    return ActionItemUiState(
        title = title,
        message = message,
        action = action,
    )
}
