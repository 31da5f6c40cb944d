package com.weldaza.fma.core.compose.toolbars

import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * The top bar's filter action: a filter icon with a badge counting the filters applied (no badge
 * when none are).
 */
@Composable
fun FilterMenuItem(
    filtersApplied: Int = 0,
    onFilterClick: () -> Unit,
    enabled: Boolean = true,
) {
    IconButton(onClick = onFilterClick, enabled = enabled) {
        BadgedBox(
            badge = {
                if (filtersApplied > 0) {
                    Badge(containerColor = MaterialTheme.colors.onPrimary, contentColor = MaterialTheme.colors.primary) {
                        Text(filtersApplied.toString())
                    }
                }
            },
        ) {
            Icon(
                imageVector = Icons.Outlined.FilterList,
                contentDescription = stringResource(R.string.filter),
                tint = if (enabled) MaterialTheme.colors.onPrimary else MaterialTheme.colors.onPrimary.copy(alpha = 0.25f),
            )
        }
    }
}
