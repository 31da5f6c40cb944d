/*
 * Hides the held sheet through its suspending hide(), so it can be called only from a coroutine.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.material3.SheetState

internal class HideSheetFromContent(
    private val modalBottomSheetState: SheetState,
) {
    suspend operator fun invoke() {
        modalBottomSheetState.hide()
    }
}
