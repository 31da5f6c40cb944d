/*
 * Renders BmaTopBar with hasBack = true, an empty onBack handler, the ApiErrorAlertTitle title,
 * explicit theme-derived colors and TopBarLambda7's Share button as actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.material.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * Surface is used both before and after scrolling, so the bar background stays fixed. Navigation
 * icon, title and action icons all take onSurface from androidx.compose.material's MaterialTheme.
 */
val TopBarLambda8: @Composable () -> Unit = {

    val topBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colors.surface,
        scrolledContainerColor = MaterialTheme.colors.surface,
        navigationIconContentColor = MaterialTheme.colors.onSurface,
        titleContentColor = MaterialTheme.colors.onSurface,
        actionIconContentColor = MaterialTheme.colors.onSurface,
    )
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        colors = topBarColors,
        hasBack = true,
        onBack = {},
        actions = TopBarLambda7
    )
}
