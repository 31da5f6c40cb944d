/*
 * Renders BmaTopBar with the ApiErrorAlertTitle title, hasBack = true and an empty onBack handler,
 * and passes no actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

val TopBarLambda4: @Composable () -> Unit = {
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        hasBack = true,
        onBack = {},
    )
}
