/*
 * Composable lambda that renders BmaTopBar titled with the ApiErrorAlertTitle string and an empty
 * onBack handler.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

val TopBarLambda10: @Composable () -> Unit = {
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        onBack = {},
    )
}
