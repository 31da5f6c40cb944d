/*
 * Suspends until the held sheet state finishes hiding, so callers need a coroutine to invoke it.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.material3.SheetState

internal class HideSheetAfterDismiss(
    private val modalBottomSheetState: SheetState,
) {
    suspend operator fun invoke() {
        modalBottomSheetState.hide()
    }
}
