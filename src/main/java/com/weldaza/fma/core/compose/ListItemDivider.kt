/*
 * Supplies the list-row divider, a 1dp line in the theme's border color, under two names so that
 * capitalized and lowercase callers draw the same thing.
 */
package com.weldaza.fma.core.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors

/** The divider between list rows, inset from the start by [headerPadding]. */
@Composable
fun ListItemDivider(modifier: Modifier = Modifier, headerPadding: Dp = 16.dp) {
    // Start padding insets only one end of the line; the other end runs to the full width.
    Divider(modifier = modifier.padding(start = headerPadding), color = AppColors.border, thickness = 1.dp)
}

/** [ListItemDivider] as the checkout sections call it. */
@Composable
fun listItemDivider(modifier: Modifier = Modifier, headerPadding: Dp = 16.dp) =
    ListItemDivider(modifier, headerPadding)
