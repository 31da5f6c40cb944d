/*
 * Draws the small rounded bar that marks a bottom sheet as draggable.
 */
package com.weldaza.fma.feature.common.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors

/** The drag handle at the top of a bottom sheet. */
@Composable
fun BottomSheetHandle(modifier: Modifier = Modifier) {
    // Padding comes before size, so the slot is 20 dp tall while the background fills only the 32
    // by 4 dp bar; the 2 dp radius is half the height, so the ends are fully rounded.
    Box(
        modifier = modifier
            .padding(vertical = 8.dp)
            .size(width = 32.dp, height = 4.dp)
            .background(AppColors.unfocusedBorder, RoundedCornerShape(2.dp))
    )
}
