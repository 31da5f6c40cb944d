/*
 * Renders BmaTopBar titled with ApiErrorAlertTitle, an empty onBack handler and TopBarLambda13's
 * disabled Share button in the actions slot.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

val TopBarLambda14: @Composable () -> Unit = {
    BmaTopBar(
        title = stringResource(R.string.ApiErrorAlertTitle),
        onBack = {},
        actions = TopBarLambda13,
    )
}
