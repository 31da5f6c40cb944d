package com.weldaza.fma.core.compose.toolbars

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.weldaza.fma.R

/**
 * This component defines the [IconButton] that will be used for the actionable buttons
 * in the app. It references [onClick] to perform an action when clicked, [icon] to determine what
 * icon to use, [modifier] to modify the button, [contentDescription] for the content
 * description of the icon, and [enabled] together with [colors] to determine the icon tint.
 */
@Composable
fun ActionButton(
    onClick: () -> Unit,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary,
        disabledContainerColor = MaterialTheme.colors.primary,
        disabledContentColor = MaterialTheme.colors.onPrimary.copy(alpha = 0.25f)
    )
) {
    // The enabled flag only picks the icon tint; the button still receives clicks and runs onClick
    // when enabled is false.
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = if (enabled) colors.contentColor else colors.disabledContentColor
        )
    }
}

/**
 * This component defines the [Button] that will be used for the actionable buttons
 * in the app. It references [onClick] to perform an action when clicked, [text] to determine what
 * text to use, [modifier] to modify the button, [colors] for the button colors, and [enabled]
 * to determine the text color.
 */
@Composable
fun ActionTitleButton(
    onClick: () -> Unit,
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary,
        disabledContainerColor = MaterialTheme.colors.primary,
        disabledContentColor = MaterialTheme.colors.onPrimary.copy(alpha = 0.25f)
    )
) {
    // Colors are passed to Button, but enabled is not, so the button stays clickable and only the
    // text color reflects the disabled state.
    Button(onClick, modifier = modifier, colors = colors) {
        // The text is shown upper-cased, so callers pass normal-case text and tests matching this
        // text see the upper-cased form.
        Text(text.uppercase(), color = if (enabled) colors.contentColor else colors.disabledContentColor)
    }
}

/**
 * Top app bar with an optional [title], an optional back or close navigation button
 * shown when [onBack] is set and [hasBack] is true, and extra [actions].
 */
@Composable
fun BmaTopBar(
    modifier: Modifier = Modifier,
    title: String? = null,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colors.primary,
        scrolledContainerColor = MaterialTheme.colors.primary,
        navigationIconContentColor = MaterialTheme.colors.onPrimary,
        titleContentColor = MaterialTheme.colors.onPrimary,
        actionIconContentColor = MaterialTheme.colors.onPrimary
    ),
    isClose: Boolean = false,
    onBack: (() -> Unit)? = null,
    hasBack: Boolean = onBack != null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // Only status bar insets are applied, so the bar pads for the status bar but not for other
    // system bars or cutouts.
    TopAppBar(
        title = {
            if (title != null) {
                // Without a title the slot stays empty, so no node tagged "topbar_title" exists
                // for tests to find.
                Text(title, modifier = Modifier.testTag("topbar_title"))
            }
        },
        modifier = modifier.testTag("page_topbar"),
        navigationIcon = {
            if (hasBack && onBack != null) {
                // isClose only swaps the icon; the click still calls onBack and the content
                // description stays the back string.
                val image = if (isClose) Icons.Outlined.Close else Icons.Outlined.ArrowBack
                // Button colors are derived from the bar colors so the navigation icon tint
                // follows actionIconContentColor rather than navigationIconContentColor; the
                // disabled tint is the same color at 25% alpha.
                val buttonColors = ButtonDefaults.buttonColors(
                    containerColor = colors.containerColor,
                    contentColor = colors.actionIconContentColor,
                    disabledContainerColor = colors.containerColor,
                    disabledContentColor = colors.actionIconContentColor.copy(alpha = 0.25f)
                )

                // enabled is left at its default of true, so the icon always uses the full content
                // color.
                ActionButton(
                    onClick = onBack,
                    icon = image,
                    modifier = Modifier.testTag("topbar_back_navigation"),
                    contentDescription = stringResource(R.string.back),
                    colors = buttonColors
                )
            }
        },
        actions = actions,
        windowInsets = WindowInsets.statusBars,
        colors = colors
    )
}
