package com.weldaza.fma.feature.location.util

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable

/**
 * Passed as the sheet's window insets so the sheet itself adds no system bar padding.
 */
internal object BottomSheetWindowInsets {
    // Zero insets; system bar padding is applied inside the sheet content instead.
    @Composable
    operator fun invoke(): WindowInsets = WindowInsets(0)
}
