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
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles
import com.weldaza.fma.core.domain.WapLocationEntity
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerUiState

/**
 * The quick location picker: the owner's locations with the chosen one marked, a link to the full
 * picker and the button that applies the choice.
 */
@Composable
fun LocationQuickPickerView(
    locations: State<List<WapLocationEntity>>,
    showAll24HoursOnly: State<Boolean>,
    selectedLocationId: Long,
    onShowAllLocationsClick: () -> Unit,
    onLocationClick: (WapLocationEntity) -> Unit,
    onApplyLocationFiltersClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        BottomSheetHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
        QuickPickerContent(
            locations = locations.value,
            selectedLocationId = selectedLocationId,
            subtitle = if (showAll24HoursOnly.value) stringResource(R.string.quick_picker_24_hours_only) else null,
            onShowAllLocationsClick = onShowAllLocationsClick,
            onLocationClick = onLocationClick,
            onApplyLocationFiltersClick = onApplyLocationFiltersClick,
        )
    }
}

/** The quick picker where multi-location selection is on: the same list, with a close button. */
@Composable
fun LocationQuickPickerMultiModeView(
    onCloseClick: () -> Unit,
    state: LocationQuickPickerUiState,
    onShowAllLocationsClick: () -> Unit,
    onLocationClick: (WapLocationEntity) -> Unit,
    onApplyLocationFiltersClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            IconButton(onClick = onCloseClick) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.quick_picker_close))
            }
        }
        QuickPickerContent(
            locations = state.locations,
            selectedLocationId = state.selectedLocationId,
            subtitle = null,
            onShowAllLocationsClick = onShowAllLocationsClick,
            onLocationClick = onLocationClick,
            onApplyLocationFiltersClick = onApplyLocationFiltersClick,
        )
    }
}

@Composable
private fun QuickPickerContent(
    locations: List<WapLocationEntity>,
    selectedLocationId: Long,
    subtitle: String?,
    onShowAllLocationsClick: () -> Unit,
    onLocationClick: (WapLocationEntity) -> Unit,
    onApplyLocationFiltersClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = stringResource(R.string.quick_picker_title), style = AppTextStyles.classTitle())
        subtitle?.let { Text(text = it) }
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp)) {
            items(locations, key = { it.entityId }) { location ->
                LocationRow(
                    name = location.locationName,
                    address = listOf(location.city, location.state).filter { it.isNotBlank() }.joinToString(", "),
                    selected = location.entityId == selectedLocationId,
                    onClick = { onLocationClick(location) },
                )
            }
        }
        TextButton(onClick = onShowAllLocationsClick) {
            Text(text = stringResource(R.string.quick_picker_show_all))
        }
        BrandButton(onClick = onApplyLocationFiltersClick, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.quick_picker_apply))
        }
    }
}

/** One location of a picker list, marked when [selected]. */
@Composable
internal fun LocationRow(name: String, address: String, selected: Boolean, onClick: () -> Unit) {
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
