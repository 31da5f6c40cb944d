package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/**
 * The shared top bar with caller-drawn [title] content (e.g. a tappable title with a drop-down
 * arrow) and optional [actions], in the brand colors like [BmaTopBar].
 */
@Composable
fun BmaCustomTopBar(
    title: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    TopAppBar(
        title = title,
        modifier = Modifier.testTag("page_topbar"),
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colors.primary,
            scrolledContainerColor = MaterialTheme.colors.primary,
            navigationIconContentColor = MaterialTheme.colors.onPrimary,
            titleContentColor = MaterialTheme.colors.onPrimary,
            actionIconContentColor = MaterialTheme.colors.onPrimary
        )
    )
}
