/*
 * Holds two Compose pieces of the location picker: a draggable handle and a tappable list of
 * autocomplete suggestions. The handle writes the list's offset and the list-or-map mode into
 * MutableState objects the caller owns. It never positions anything itself; the caller lays out
 * the list from those values.
 */
package com.weldaza.fma.feature.location

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors
import model.AutocompleteItem

/**
 * The handle on top of the location list while it is slid down to show the map: dragging moves the
 * list ([dragPosition], in pixels from the top of a [containerHeight] container); a tap or a drag
 * released in the upper half brings the whole list back ([listView] false).
 */
@Composable
fun LocationPickerListHandle(
    dragPosition: MutableState<Float>,
    listView: MutableState<Boolean>,
    containerHeight: Float,
    handleHeightPx: Float,
) {
    // handleHeightPx is the handle's height in dp (as LocationPickerView passes it).
    val handlePx = with(LocalDensity.current) { handleHeightPx.dp.toPx() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(handleHeightPx.dp)
            .background(MaterialTheme.colors.surface, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .clickable { listView.value = false }
            .pointerInput(containerHeight) {
                // pointerInput is keyed on containerHeight, so the detector restarts with new
                // bounds when the height changes. On release, a position past the midpoint sets
                // listView true: at 600 of 1000 it is true, at 400 it turns false.
                detectVerticalDragGestures(
                    onDragEnd = { listView.value = dragPosition.value > containerHeight / 2 },
                ) { _, dragAmount ->
                    dragPosition.value = (dragPosition.value + dragAmount).coerceIn(0f, containerHeight - handlePx)
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The small rounded bar is only a visual grip; the outer box handles all input.
        Box(
            modifier = Modifier
                .size(width = 32.dp, height = 4.dp)
                .background(AppColors.textSecondary(), RoundedCornerShape(2.dp)),
        )
    }
}

/** The places suggested for the search text; tapping one hands it to [onItemClick]. */
@Composable
fun LocationSearchAutocompleteList(
    modifier: Modifier = Modifier,
    items: List<AutocompleteItem>,
    onItemClick: (AutocompleteItem) -> Unit,
) {
    LazyColumn(modifier = modifier) {
        // Each suggestion shows its primary text and, when non-empty, its secondary text, followed
        // by an indented divider, the last item included.
        items(items) { item ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(item) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                Text(text = item.primaryText, style = MaterialTheme.typography.body1)
                if (item.secondaryText.isNotEmpty()) {
                    Text(text = item.secondaryText, style = MaterialTheme.typography.body2, color = AppColors.textSecondary())
                }
            }
            Divider(startIndent = 16.dp)
        }
    }
}
