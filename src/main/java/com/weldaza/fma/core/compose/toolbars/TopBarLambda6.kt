/*
 * Renders BmaTopBar with an explicit material3 TopAppBarDefaults color set, the ApiErrorAlertTitle
 * title, an empty onBack handler and TopBarLambda5's Share button as actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.material.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * Container and scrolled container both use surface, so the bar's background does not change once
 * content scrolls under it. Navigation, title and action content all use onSurface.
 */
val TopBarLambda6: @Composable () -> Unit = {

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
        onBack = {},
        actions = TopBarLambda5
    )
}
