package com.weldaza.fma.feature.book.classes.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors

internal class ClassBookingSelectUserBottomSheet1_1(
    private val onBackPressed: () -> Unit,
) {

    /**
     * Extension on LazyItemScope, so this row can only be emitted from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.renderBackRow() {
        // Back button and title row
        Row(
            modifier = Modifier
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The chevron is the only tappable element in the row; tapping the title does nothing.
            Icon(
                painter = painterResource(R.drawable.back_chevron),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(24.dp)
                    .clickable { onBackPressed() },
                tint = AppColors.iconTint()
            )
            Text(
                text = stringResource(R.string.book_for),
                style = MaterialTheme.typography.h6.copy(
                    color = MaterialTheme.colors.onSurface,

                    fontWeight = FontWeight(590)
                )
            )
        }
    }
}
