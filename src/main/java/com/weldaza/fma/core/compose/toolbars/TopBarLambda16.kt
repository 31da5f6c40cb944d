/*
 * Renders BmaTopBar with the ApiErrorAlertTitle title, an empty onBack handler and
 * TopBarLambda15's text button as actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

val TopBarLambda16: @Composable () -> Unit = {
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        onBack = {},
        actions = TopBarLambda15,
    )
}
