/*
 * Row-scoped action content with two ActionButton entries, a Share icon and a Call icon, whose
 * clicks do nothing; TopBarLambda12 passes it to BmaTopBar as its actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * The Share label comes from a raw integer resource id, and the Call label comes from
 * R.string.ApiErrorAlertTitle.
 */
val TopBarLambda11: @Composable RowScope.() -> Unit = {
    ActionButton(
        icon = Icons.Filled.Share,
        contentDescription = stringResource(id = 2132018343),
        onClick = {},
    )
    ActionButton(
        icon = Icons.Filled.Call,
        contentDescription = stringResource(id = R.string.ApiErrorAlertTitle),
        onClick = {},
    )
}
