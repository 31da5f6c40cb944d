/*
 * Closes a dialog that was shown by adding a ComposeView to a ViewGroup: inside the given scope it
 * clears the shared visibility state, then removes the view.
 */
package com.weldaza.fma.feature.location.util

import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DialogDismissAction(
    private val scope: CoroutineScope,
    private val viewGroup: ViewGroup,
    private val composeView: ComposeView,
    private val isVisible: MutableState<Boolean>,
) {
    /**
     * Closes the dialog and detaches its ComposeView from [viewGroup], in [scope].
     */
    operator fun invoke() {
        scope.launch {
            isVisible.value = false
            viewGroup.removeView(composeView)
        }
    }
}
