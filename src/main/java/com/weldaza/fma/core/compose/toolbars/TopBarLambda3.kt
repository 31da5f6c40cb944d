/*
 * Renders BmaTopBar titled with ApiErrorAlertTitle, an empty onBack handler and TopBarLambda2's
 * disabled text button as actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

val TopBarLambda3: @Composable () -> Unit = {
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        onBack = {},
        actions = TopBarLambda2,
    )
}
