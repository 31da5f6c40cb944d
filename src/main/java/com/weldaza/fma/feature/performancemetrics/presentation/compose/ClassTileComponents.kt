/*
 * Holds two parts of a class tile: the separator placed between subtitle parts, and one summary
 * figure whose icon, value and label are stacked and centered. Both use AppTextStyles, so they
 * match the tile's own title and subtitle styles.
 */
package com.weldaza.fma.feature.performancemetrics.presentation.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppTextStyles

/** The dot between the parts of a class tile's subtitle (date · time · length). */
@Composable
fun ClassTileDivider() {
    // Four dp on each side keep the separator apart from the texts it sits between.
    Text(text = "\u00B7", modifier = Modifier.padding(horizontal = 4.dp), style = AppTextStyles.classSubtitle())
}

/** One figure of a class tile's summary: its icon, [value] and [label]; read out as [contentDescription]. */
@Composable
fun ClassTileComponent(
    painter: Painter,
    value: String,
    label: String,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    // clearAndSetSemantics removes the icon and both texts from accessibility, so a screen reader
    // hears the column as the single contentDescription rather than as three items.
    Column(
        modifier = modifier.clearAndSetSemantics { this.contentDescription = contentDescription },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has no description of its own because the column's semantics replace it anyway.
        Icon(painter = painter, contentDescription = null, modifier = Modifier.size(24.dp))
        Text(text = value, style = AppTextStyles.classTitle())
        Text(text = label, style = AppTextStyles.classSubtitle())
    }
}
