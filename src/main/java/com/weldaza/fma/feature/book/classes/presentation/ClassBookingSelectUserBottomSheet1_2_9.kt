package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors

internal class ClassBookingSelectUserBottomSheet1_2_9(
    private val buttonEnabled: Boolean,
) {
    /**
     * The label text stays the same whether the button is enabled or not; only its colour shows
     * the disabled state.
     */
    @Composable
    fun RowScope.renderLabel() {
        Text(
            text = stringResource(R.string.continue_button),
            style = MaterialTheme.typography.body1.copy(
                color = if (buttonEnabled) {
                    MaterialTheme.colors.onPrimary
                } else {
                    AppColors.onPrimaryDisabled()
                },
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
