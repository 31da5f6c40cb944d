/*
 * Builds a bottom-sheet style panel where the user ticks staff members and hands the choice back
 * to the caller. StaffFilterView keeps one Boolean per entry of fullStaffList, in list order, and
 * gives each entry to FilterItem. FilterItem shows a row with its own checked state and reports
 * each change so that list stays in step. Clear All resets the list and flips a key so every row
 * is recreated from the cleared values. Apply walks staff and flags together and passes the ticked
 * members to onApply, while Cancel only calls onCancel.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.domain.StaffMember
import com.weldaza.fma.feature.common.composables.BottomSheetHandle
import domain.extensions.fullName

/**
 * Shows fullStaffList with the members found in selectedStaff already ticked; both callbacks
 * default to doing nothing.
 */
@Composable
fun StaffFilterView(
    modifier : Modifier = Modifier,
    staffData: StaffFilterData,
    onCancel: () -> Unit = {  },
    onApply: (List<StaffMember>) -> Unit = {  },
) {
    // Its value means nothing by itself; only a flip matters, because the list below is keyed on
    // it and a flip discards and recreates every row.
    val clearTrigger = remember { mutableStateOf(false) }
    // Position i says whether fullStaffList[i] is ticked, seeded by an equality check against
    // selectedStaff. It is a plain MutableList, not Compose state, so writing to it recomposes
    // nothing; rows show their own state, and this list is read only by Apply and when rows are
    // recreated.
    val checkedStaffState = remember { staffData.fullStaffList.map { staffData.selectedStaff.contains(it) }.toMutableList() }
    val numberOfStaffMembers = staffData.fullStaffList.size

    // Fraction of the available height: 0.27 plus 0.06 per member up to seven, so 5 members give
    // 0.57 and 7 give 0.69; above seven it is capped at 0.75 and the list scrolls, and an empty
    // list gives 0.27.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(if (numberOfStaffMembers > 7) 0.75f else 0.27f + (0.06f * numberOfStaffMembers)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Drag Handle
            BottomSheetHandle(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )

            // Filter (Text) and Cancel (Text Button)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.filter),
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 20.dp),
                    style = MaterialTheme.typography.h6.copy(
                        color = MaterialTheme.colors.onSurface,
                        fontWeight = FontWeight(590)
                    )
                )
                // Only reports the cancel; ticks made so far are not passed on.
                TextButton(
                    onClick = {
                        onCancel()
                    },
                    content = {
                        Text(
                            text = stringResource(id = R.string.cancel),
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp),
                            style = MaterialTheme.typography.button.copy(
                                color = MaterialTheme.colors.primary,
                                fontWeight = FontWeight(590)
                            )
                        )
                    }
                )
            }
            Divider()

            // Box {Column {Header <- -> Staff}}
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {

                // List of Staff to Filter
                Column {

                    // Header
                    FilterHeader(
                        modifier = Modifier.padding(16.dp),
                        title = stringResource(id = R.string.staff)
                    )

                    // Staff Members, rebuilt whenever 'Clear All' toggles the trigger
                    key(clearTrigger.value) {
                        // Rows exist only for visible indices, so a row scrolled away and back is
                        // rebuilt from checkedStaffState, which is why every change is written
                        // back there.
                        LazyColumn {
                            // Count and titles come from fullStaffList while index also reads
                            // checkedStaffState, so the two lists must keep the same length.
                            items(count = staffData.fullStaffList.size) { index ->
                                FilterItem(
                                    title = staffData.fullStaffList[index].fullName(),
                                    checked = checkedStaffState[index],
                                    onCheckedChange = { isChecked ->
                                        checkedStaffState[index] = isChecked
                                    }
                                )

                                // Add a spacer after the last item
                                if(index == staffData.fullStaffList.size -1) {
                                    // Placed inside the last item only, so the 16 dp gap scrolls
                                    // with the list below the final row.
                                    Spacer(modifier = Modifier.height(16.dp))
                                }
                            }
                        }
                    }
                }

                // Fade over the bottom of a scrolling list
                if(numberOfStaffMembers > 7) {
                    // Drawn after the list in the same Box, so it lies over the bottom 32 dp and
                    // fades rows into the surface colour; shown only past seven members, the point
                    // where the sheet stops growing.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(32.dp)
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(Color.Transparent, MaterialTheme.colors.surface)
                                )
                            )
                            .align(Alignment.BottomCenter)
                    )
                }
            }
            // Below this divider, Clear All flips clearTrigger and sets every entry false in one
            // click handler, so the keyed list recomposes with every recreated row reading false;
            // it does not call onApply.
            Divider()

            // Clear All and Apply
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {

                // 'Clear All'
                TextButton(
                    onClick = {
                        clearTrigger.value = !clearTrigger.value
                        checkedStaffState.replaceAll { false }
                    },
                    content = {
                        Text(
                            text = stringResource(id = R.string.filter_clear_all),
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp),
                            style = MaterialTheme.typography.button
                        )
                    },
                    modifier = Modifier
                        .border(
                            border = BorderStroke(1.dp, AppColors.borderColor()),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .background(MaterialTheme.colors.surface)
                        .weight(1f)
                )

                // 'Apply'
                BrandButton(
                    onClick = {
                        val selectedStaff = mutableListOf<StaffMember>()
                        staffData.fullStaffList.forEachIndexed { index, staffMember ->
                            if(checkedStaffState[index])
                                // Ticked members keep fullStaffList order, and with nothing ticked
                                // onApply gets an empty list rather than the old selection.
                                selectedStaff.add(staffMember)
                        }
                        onApply(selectedStaff)
                    },
                    content = {
                        Text(
                            text = stringResource(id = R.string.apply),
                            style = MaterialTheme.typography.button
                        )
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp),
                )
            }
        }
    }
}

/** Section title of the filter list. */
@Composable
fun FilterHeader(
    modifier: Modifier = Modifier,
    title: String,
) {
    Text(
        text = title,
        modifier = modifier,
        style = MaterialTheme.typography.subtitle2.copy(
            color = MaterialTheme.colors.onSurface,
            fontWeight = FontWeight(590)
        )
    )
}

/**
 * One checkable filter row. It keeps its own checked state from [checked] and reports each change,
 * so the row shows the tap at once.
 */
@Composable
fun FilterItem(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Seeded once from checked, so a later checked argument is ignored while this row stays
    // composed; resetting it means recreating the row, as the keyed list does.
    var isChecked by remember { mutableStateOf(checked) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Toggles before reporting so the callback gets the new value; a tap anywhere on
                // the row acts like the checkbox.
                isChecked = !isChecked
                onCheckedChange(isChecked)
            }
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
        )
        // This callback and the row click both update isChecked and report the same value, so they
        // stay in step.
        Checkbox(
            checked = isChecked,
            onCheckedChange = {
                isChecked = it
                onCheckedChange(it)
            },
            colors = CheckboxDefaults.colors(checkedColor = MaterialTheme.colors.primary)
        )
    }
}
