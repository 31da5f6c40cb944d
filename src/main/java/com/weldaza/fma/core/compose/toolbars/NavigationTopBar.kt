package com.weldaza.fma.core.compose.toolbars

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** [BmaTopBar] with a back button that calls [onNavigationButtonClick]. */
@Composable
fun BmaTopBar(
    title: String?,
    onNavigationButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) = BmaTopBar(modifier = modifier, title = title, onBack = onNavigationButtonClick)
