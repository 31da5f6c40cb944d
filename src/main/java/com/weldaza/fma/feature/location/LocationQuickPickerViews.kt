/*
 * Lays out two quick location pickers on one shared QuickPickerContent: a single-choice picker
 * with an optional 24-hour subtitle, and a multi-mode picker with a close button. Both pass the
 * caller's state and callbacks through unchanged. QuickPickerContent keeps only the search text,
 * reports every edit through onSearch, and shows either the caller's search results or its full
 * location list. LocationRow draws each row and is reused by the multi-location selector.
 */
package com.weldaza.fma.feature.location

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerUiState
import model.LocationQuickPickerItemState

/**
 * The quick location picker: the owner's locations with the chosen one marked, a search over them,
 * a link to the full picker and the button that applies the choice.
 */
@Composable
fun LocationQuickPickerView(
    state: LocationQuickPickerUiState,
    searchResults: List<LocationQuickPickerItemState>,
    showAll24HoursOnly: State<Boolean>,
    onSearch: (String) -> Unit,
    onShowAllLocationsClick: () -> Unit,
    onLocationClick: (LocationQuickPickerItemState) -> Unit,
    onSearchResultClick: (LocationQuickPickerItemState) -> Unit,
    onApplyLocationFiltersClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        // showAll24HoursOnly is read during composition, so a change to that State recomposes this
        // view and shows or hides the 24-hours line.
        QuickPickerContent(
            locations = state.locations,
            searchResults = searchResults,
            subtitle = if (showAll24HoursOnly.value) stringResource(R.string.quick_picker_24_hours_only) else null,
            onSearch = onSearch,
            onShowAllLocationsClick = onShowAllLocationsClick,
            onLocationClick = onLocationClick,
            onSearchResultClick = onSearchResultClick,
            onApplyLocationFiltersClick = onApplyLocationFiltersClick,
        )
    }
}

/** The quick picker where multi-location selection is on: the same list, with a close button. */
@Composable
fun LocationQuickPickerMultiModeView(
    onCloseClick: () -> Unit,
    state: LocationQuickPickerUiState,
    searchResults: List<LocationQuickPickerItemState>,
    onSearch: (String) -> Unit,
    onShowAllLocationsClick: () -> Unit,
    onLocationClick: (LocationQuickPickerItemState) -> Unit,
    onSearchResultClick: (LocationQuickPickerItemState) -> Unit,
    onApplyLocationFiltersClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // End arrangement pushes the close button to the trailing edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            IconButton(onClick = onCloseClick) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.quick_picker_close))
            }
        }
        // Multi mode never shows the 24-hours subtitle.
        QuickPickerContent(
            locations = state.locations,
            searchResults = searchResults,
            subtitle = null,
            onSearch = onSearch,
            onShowAllLocationsClick = onShowAllLocationsClick,
            onLocationClick = onLocationClick,
            onSearchResultClick = onSearchResultClick,
            onApplyLocationFiltersClick = onApplyLocationFiltersClick,
        )
    }
}

/**
 * Shared body of both quick pickers: title, optional subtitle, search field, a list capped at 400
 * dp, the show-all link and the apply button.
 */
@Composable
private fun QuickPickerContent(
    locations: List<LocationQuickPickerItemState>,
    searchResults: List<LocationQuickPickerItemState>,
    subtitle: String?,
    onSearch: (String) -> Unit,
    onShowAllLocationsClick: () -> Unit,
    onLocationClick: (LocationQuickPickerItemState) -> Unit,
    onSearchResultClick: (LocationQuickPickerItemState) -> Unit,
    onApplyLocationFiltersClick: () -> Unit,
) {
    // The query lives only in this composable's remembered state: the caller sees it only through
    // onSearch, and it resets if this content leaves composition.
    var query by remember { mutableStateOf("") }
    // While a query is typed the list shows the matching locations, tapped through their own handler.
    val searching = query.isNotBlank()
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = stringResource(R.string.quick_picker_title), style = AppTextStyles.classTitle())
        subtitle?.let { Text(text = it) }
        // Updates the field and calls onSearch on every edit, including when the text becomes
        // empty; text of only spaces is reported but still counts as not searching.
        OutlinedTextField(
            value = query,
            onValueChange = {
                query = it
                onSearch(it)
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text(text = stringResource(R.string.quick_picker_search_hint)) },
        )
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            // Keys are entity ids, so each shown list must hold each location once, because
            // LazyColumn fails on duplicate keys.
            items(if (searching) searchResults else locations, key = { it.location.entityId }) { item ->
                val location = item.location
                LocationRow(
                    name = location.locationName,
                    address = listOf(location.city, location.state).filter { it.isNotBlank() }.joinToString(", "),
                    selected = item.isSelected,
                    onClick = { if (searching) onSearchResultClick(item) else onLocationClick(item) },
                )
            }
        }
        // The show-all link stays visible whether or not a search is active.
        TextButton(onClick = onShowAllLocationsClick) {
            Text(text = stringResource(R.string.quick_picker_show_all))
        }
        // Apply is always enabled here; this picker does not check how many locations are
        // selected.
        BrandButton(onClick = onApplyLocationFiltersClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.quick_picker_apply))
        }
    }
}

/** One location of a picker list, marked when [selected]. */
@Composable
internal fun LocationRow(name: String, address: String, selected: Boolean, onClick: () -> Unit) {
    // The whole row and its radio button call the same onClick, so tapping either has the same
    // effect.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(text = name, style = AppTextStyles.classTitle())
            if (address.isNotEmpty()) Text(text = address)
        }
    }
}
