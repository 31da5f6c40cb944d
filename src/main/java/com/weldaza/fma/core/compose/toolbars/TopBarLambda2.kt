/*
 * Row-scoped action content with one ActionTitleButton passed enabled = false, its text from a raw
 * integer id; TopBarLambda3 places it in BmaTopBar.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

val TopBarLambda2: @Composable RowScope.() -> Unit = {
    ActionTitleButton(
        onClick = {},
        text = stringResource(id = 2132018343),
        enabled = false,
    )
}
