/*
 * Lets the user tick staff members in a dialog. StaffPickerData holds the offered list and the
 * initial selection. StaffPickerDialog copies that selection into Compose state as ids, toggles an
 * id on each row tap and, on OK, maps the ticked ids back to members. Available staff must be set
 * before the selection, because the selection is filtered against whatever is available at that
 * moment.
 */
package com.weldaza.fma.core.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.domain.StaffMember

/** The staff a [StaffPickerDialog] offers and the ones ticked when it opens. */
class StaffPickerData {
    private var available: List<StaffMember> = emptyList()
    private var selected: List<StaffMember> = emptyList()

    val availableStaff: List<StaffMember> get() = available
    val selectedStaff: List<StaffMember> get() = selected

    /**
     * This empties both lists, so the available staff must be set again before any selection, or
     * every selection is filtered out.
     */
    fun clear() {
        available = emptyList()
        selected = emptyList()
    }

    fun setAvailableStaff(staff: List<StaffMember>) {
        available = staff
    }

    /** Only staff among the available ones can be ticked; others are ignored. */
    fun setSelectedStaff(staff: List<StaffMember>) {
        // Members are matched by id, so a different object with the same id still counts. For
        // example, with available ids 1 and 2, selecting 2 and 5 keeps only 2.
        selected = staff.filter { member -> available.any { it.id == member.id } }
    }
}

/**
 * A dialog to tick staff members from [staffPickerData]; OK hands the ticked ones (in list order)
 * to [onStaffSelectionChanged] and closes, and closing any way calls [onDismissClicked].
 */
@Composable
fun StaffPickerDialog(
    staffPickerData: StaffPickerData,
    onStaffSelectionChanged: (List<StaffMember>) -> Unit,
    onDismissClicked: () -> Unit,
) {
    // The state is keyed on the data object, so the ticks reset only when a different
    // StaffPickerData is passed. Changing the same object's selection after the dialog opens does
    // not reach the dialog.
    val ticked = remember(staffPickerData) {
        mutableStateListOf<Long>().apply { addAll(staffPickerData.selectedStaff.map { it.id }) }
    }
    AlertDialog(
        onDismissRequest = onDismissClicked,
        title = { Text(stringResource(R.string.staff)) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                staffPickerData.availableStaff.forEach { member ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { if (!ticked.remove(member.id)) ticked.add(member.id) }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null onCheckedChange makes the checkbox display-only, leaving the
                        // row's click as the only toggle, which removes the id if present and adds
                        // it otherwise.
                        Checkbox(checked = member.id in ticked, onCheckedChange = null)
                        Text(text = member.name, modifier = Modifier.padding(start = 8.dp))
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onStaffSelectionChanged(staffPickerData.availableStaff.filter { it.id in ticked })
                onDismissClicked()
            }) { Text(stringResource(R.string.ok)) }
        },
    )
}
