/*
 * Draws the multi-location selector sheet from a MultiLocationSelectorUiState and hands every user
 * action back through callbacks; it holds no state of its own. A checkbox toggles the 24-hour
 * filter, and each section's rows appear in one scrolling list with a favorite toggle per row. A
 * message and the apply button reflect the selection limits that the caller computes.
 * maxSelections reads the limit from a product flag and falls back to the flag type's built-in
 * value.
 */
package com.weldaza.fma.feature.location

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles
import com.weldaza.fma.core.flags.FlagType
import com.weldaza.fma.core.flags.ProductFlags
import ui.ClassItemModel

/**
 * What the multi-location selector shows: the location sections, whether the selection can be
 * applied (at least one and at most [maxSelections] locations), whether the limit is reached, and
 * whether only 24-hour facilities are asked for.
 */
data class MultiLocationSelectorUiState(
    val locations: List<LocationSection> = emptyList(),
    val isSelectionOutOfRange: Boolean = false,
    val hasMaxSelections: Boolean = false,
    val only24HourFacilities: Boolean = false,
)

/** How many locations the schedule can show at once (a product flag's number; the flag's own default when unread). */
fun maxSelections(): Int = ProductFlags.MULTI_LOCATION_MAX_SELECTABLE.intValue
    ?: (ProductFlags.MULTI_LOCATION_MAX_SELECTABLE.flagType as FlagType.IntValue).value

/** The multi-location selector sheet: the sections with their selected locations, and its actions. */
@Composable
fun MultiLocationSelectorView(
    onCloseClick: () -> Unit,
    state: MultiLocationSelectorUiState,
    onShowMoreInfoClick: () -> Unit,
    onApplyFilterClick: () -> Unit,
    onSearch24HourFacilityClick: () -> Unit,
    onClearFiltersClick: () -> Unit,
    onLocationClick: (ClassItemModel) -> Unit = {},
    onFavoriteClick: (ClassItemModel) -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The title takes the leftover width, so the more-info and close actions stay at the end
        // of the row.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.multi_location_title),
                style = AppTextStyles.classTitle(),
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = onShowMoreInfoClick) { Text(text = stringResource(R.string.multi_location_more_info)) }
            IconButton(onClick = onCloseClick) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.quick_picker_close))
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The new checked value is ignored: each change just calls
            // onSearch24HourFacilityClick, and the box changes only once the caller updates
            // only24HourFacilities.
            Checkbox(checked = state.only24HourFacilities, onCheckedChange = { onSearch24HourFacilityClick() })
            Text(text = stringResource(R.string.multi_location_24_hours))
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            // Every section adds its own items block to the same LazyColumn, with no headers. Keys
            // combine category and entity id, so a location in two sections gets distinct keys,
            // such as FAVORITES-42 and NEAR_ME-42.
            state.locations.forEach { section ->
                items(section.items, key = { "${section.category}-${it.entityId}" }) { item ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.weight(1f)) {
                            // The address line shows the distance text when present, otherwise
                            // city and state with blanks dropped.
                            LocationRow(
                                name = item.locationName,
                                address = item.distance ?: listOf(item.city, item.state).filter { it.isNotBlank() }.joinToString(", "),
                                selected = item.isSelected,
                                onClick = { onLocationClick(item) },
                            )
                        }
                        // The favorite button sits beside the row, not inside it, so its tap
                        // reaches onFavoriteClick and not onLocationClick.
                        IconButton(onClick = { onFavoriteClick(item) }) {
                            Icon(
                                if (item.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                                contentDescription = stringResource(R.string.multi_location_favorite),
                            )
                        }
                    }
                }
            }
        }
        when {
            // when takes the first true branch, so with both flags set only the max-reached
            // message shows.
            state.hasMaxSelections -> Text(text = stringResource(R.string.multi_location_max_reached))
            state.isSelectionOutOfRange -> Text(text = stringResource(R.string.multi_location_out_of_range))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Clear only calls back; the caller resets the selection and the state.
            TextButton(onClick = onClearFiltersClick) { Text(text = stringResource(R.string.multi_location_clear)) }
            // Only an out-of-range selection disables apply; reaching the maximum still allows
            // applying.
            BrandButton(
                onClick = onApplyFilterClick,
                enabled = !state.isSelectionOutOfRange,
                modifier = Modifier.weight(1f),
            ) {
                Text(text = stringResource(R.string.quick_picker_apply))
            }
        }
    }
}
