/*
 * Renders BmaTopBar with the ApiErrorAlertTitle title, an empty onBack handler and
 * TopBarLambda11's Share and Call buttons as actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

val TopBarLambda12: @Composable () -> Unit = {
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        onBack = {},
        actions = TopBarLambda11,
    )
}
