@file:JvmName("TopBarJvmKt")

package com.weldaza.fma.core.compose.toolbars

import androidx.compose.ui.platform.ComposeView

/**
 * Shows the app's top bar in [view] for screens written in Java: [title], a back button calling
 * [onBack], and, when both are given, one text action [actionTitle] calling [onAction].
 */
fun setTopBar(
    view: ComposeView,
    title: String,
    onBack: () -> Unit,
    actionTitle: String?,
    onAction: (() -> Unit)?,
) {
    view.setContent {
        BmaTopBar(
            title = title,
            onBack = onBack,
            actions = {
                if (actionTitle != null && onAction != null) {
                    ActionTitleButton(onClick = onAction, text = actionTitle)
                }
            },
        )
    }
}
