/*
 * Row-scoped action content with one Share ActionButton whose material3 button colors are filled
 * from androidx.compose.material's MaterialTheme onSurface color; TopBarLambda8 uses it as its
 * actions.
 */
package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Container, content and disabled container all resolve to onSurface. Only the disabled content
 * differs, as a copy at alpha 0.25, so an opaque onSurface drops to one quarter opacity when the
 * button is disabled.
 */
val TopBarLambda7: @Composable RowScope.() -> Unit = {
    val iconButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colors.onSurface,
        contentColor = MaterialTheme.colors.onSurface,
        disabledContainerColor = MaterialTheme.colors.onSurface,
        disabledContentColor = MaterialTheme.colors.onSurface.copy(alpha = 0.25f),
    )
    ActionButton(
        icon = Icons.Filled.Share,
        contentDescription = stringResource(id = 2132018343),
        colors = iconButtonColors,
        onClick = {},
    )
}
