/*
 * Top bar with a title, a back action, a calendar button that always shows, and a filter item that
 * shows only when showFilter is true. Each action calls a caller-supplied lambda, and those
 * lambdas do nothing by default.
 */
package com.weldaza.fma.feature.book

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Today
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.toolbars.ActionButton
import com.weldaza.fma.core.compose.toolbars.BmaTopBar
import com.weldaza.fma.core.compose.toolbars.FilterMenuItem

@Composable
fun FilterDatePickerToolbar(
    title: String,
    showFilter: Boolean,
    filtersApplied: Int = 0,
    onBack: () -> Unit = {},
    onFilterClick: () -> Unit = {},
    onDatePickerClick: () -> Unit = {}
) {
    BmaTopBar(
        title = title,
        onBack = onBack,
        actions = {
            ActionButton(
                icon = Icons.Outlined.Today,
                contentDescription = stringResource(R.string.accessibility_calendar),
                onClick = onDatePickerClick
            )
            if (showFilter) {
                // Receives filtersApplied, which defaults to 0, to show how many filters are set.
                FilterMenuItem(
                    filtersApplied = filtersApplied,
                    onFilterClick = onFilterClick
                )
            }
        }
    )
}
