/*
 * Row-scoped action content with one ActionTitleButton whose text comes from a raw integer string
 * id and whose click does nothing.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

val TopBarLambda15: @Composable RowScope.() -> Unit = {
    ActionTitleButton(
        onClick = {},
        text = stringResource(id = 2132018343),
    )
}
