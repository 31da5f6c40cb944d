/*
 * Renders the caller's content and gives it a dismiss callback backed by a DialogDismissAction
 * over the given scope, view group, compose view and visibility flag.
 */
package com.weldaza.fma.feature.location.util

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.CoroutineScope

internal class DialogContent(
    private val content: @Composable (onDismiss: () -> Unit) -> Unit,
    private val scope: CoroutineScope,
    private val viewGroup: ViewGroup,
    private val composeView: ComposeView,
    private val isVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // A fresh action and method reference are created on every recomposition of this call.
        content(DialogDismissAction(scope, viewGroup, composeView, isVisible)::invoke)
    }
}
