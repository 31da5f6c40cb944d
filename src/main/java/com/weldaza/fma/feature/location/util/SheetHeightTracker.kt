/*
 * Copies a measured size's height, in pixels, into Compose state, whose readers recompose on each
 * write.
 */
package com.weldaza.fma.feature.location.util

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class SheetHeightTracker(
    private val sheetHeightPx: MutableState<Float>,
) {
    /**
     * Stores the sheet's measured height in pixels, so the wrapper can tell when it fills the
     * screen.
     */
    operator fun invoke(size: IntSize) {
        sheetHeightPx.value = size.height.toFloat()
    }
}
