/*
 * Row-scoped action content holding one Share ActionButton that is passed enabled = false and has
 * an empty click handler; TopBarLambda14 supplies it as BmaTopBar's actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The content description is read from a raw integer resource id, not through R.
 */
val TopBarLambda13: @Composable RowScope.() -> Unit = {
    ActionButton(
        icon = Icons.Filled.Share,
        contentDescription = stringResource(id = 2132018343),
        enabled = false,
        onClick = {},
    )
}
