/*
 * Renders add-on rows lazily from observed state and reports taps through callbacks without
 * changing anything itself. The caller updates the state, which recomposes the rows. Each whole
 * row is the tap target, and its checkbox only mirrors whether the entry is the Selected variant.
 */
package com.weldaza.fma.feature.book.appointment.presentation

import addon.AddOnAction
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.service.viewdata.AddOnItem
import app.service.viewdata.AddOnItem2
import app.service.viewdata.AddOnListState
import app.service.viewdata.AvailabilityState
import com.weldaza.fma.R

/**
 * The add-ons offered with the appointment, each with its tick, its price once looked up and a
 * "view details" link. Ticking an add-on whose price is unknown asks for it first
 * ([AddOnAction.Select]); otherwise the tick just changes ([AddOnAction.Update]). A failed price
 * lookup shows the add-on as unavailable.
 */
@Composable
internal fun AppointmentAddOnViewV2(
    state: State<AddOnListState>,
    onSelect: (AddOnAction) -> Unit,
    onSeeMore: (AddOnItem) -> Unit,
) {
    // The test tag lets UI tests find the list.
    LazyColumn(modifier = Modifier.fillMaxWidth().testTag("add_on_list")) {
        // Reading state.value here makes the list recompose whenever the caller's state changes.
        items(state.value.items) { entry ->
            val addOn = entry.addOn
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Any availability other than unknown goes as Update, including error and
                        // unavailable, so such rows can still be ticked or unticked.
                        onSelect(
                            if (addOn.availability is AvailabilityState.UnknownAvailabilityState) AddOnAction.Select(addOn)
                            else AddOnAction.Update(addOn)
                        )
                    }
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null onCheckedChange leaves the checkbox without taps of its own, so the row's
                // clickable handles them. Checked follows the entry's type, not local state.
                Checkbox(checked = entry is AddOnItem2.Selected, onCheckedChange = null)
                Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(text = addOn.name, style = MaterialTheme.typography.subtitle1)
                    // Unknown availability gives null and so no price line; error shows the
                    // service-issue text and unavailable shows the default price text in place of
                    // a price.
                    val price = when (val availability = addOn.availability) {
                        is AvailabilityState.AvailableState -> availability.price
                        is AvailabilityState.ErrorAvailabilityState -> stringResource(R.string.service_issue)
                        is AvailabilityState.UnavailableState -> stringResource(R.string.price_default)
                        else -> null
                    }
                    price?.let { Text(text = it, style = MaterialTheme.typography.body2) }
                }
                // The button has its own click handler, so a tap on it opens the details rather
                // than toggling the row.
                TextButton(onClick = { onSeeMore(addOn) }) { Text(stringResource(R.string.view_details)) }
            }
            // A divider follows every row, the last one included.
            Divider()
        }
    }
}
