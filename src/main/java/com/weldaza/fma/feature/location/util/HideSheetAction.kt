/*
 * Hides the held bottom sheet; hide() is a suspend call, so invoke must run in a coroutine.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.material3.SheetState

internal class HideSheetAction(
    private val modalBottomSheetState: SheetState,
) {
    suspend operator fun invoke() {
        modalBottomSheetState.hide()
    }
}
