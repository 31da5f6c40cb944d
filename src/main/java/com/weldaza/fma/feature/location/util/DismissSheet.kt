/*
 * Wraps a Material 3 sheet's suspending hide in a launch, so plain callbacks that can't suspend
 * can still close the sheet.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DismissSheet(
    private val scope: CoroutineScope,
    private val modalBottomSheetState: SheetState,
) {
    /**
     * Hides the sheet the same way a swipe does; the hide animation runs in [scope], so this
     * returns at once.
     */
    operator fun invoke() {
        scope.launch { modalBottomSheetState.hide() }
    }
}
