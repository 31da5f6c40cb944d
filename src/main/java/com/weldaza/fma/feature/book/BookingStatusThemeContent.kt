package com.weldaza.fma.feature.book

import androidx.compose.runtime.Composable
import com.weldaza.fma.core.compose.theme.AppTheme

private class BookingStatusThemeContent(
    private val status: BookingStatus,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Wraps the label in the app theme so it renders correctly outside a themed tree.
        AppTheme {
            BookingStatusLabel(status = status)
        }
    }
}
