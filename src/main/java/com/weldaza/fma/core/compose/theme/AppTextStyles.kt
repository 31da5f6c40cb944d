package com.weldaza.fma.core.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** Text styles of the Compose screens, on top of the [MaterialTheme] typography. */
object AppTextStyles {
    @Composable
    fun classTitle(): TextStyle =
        MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium, color = AppColors.textPrimary)

    @Composable
    fun classSubtitle(): TextStyle = MaterialTheme.typography.body2.copy(color = AppColors.textSecondary)
}
