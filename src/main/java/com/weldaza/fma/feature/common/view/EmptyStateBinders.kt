/*
 * Fills the empty_state layout with Compose content: an empty-list message, an error with a retry
 * button, or a message with a caption below the icon. Every binder goes through show, which reuses
 * one ComposeView and wraps the content in AppTheme. The empty and caption variants share
 * EmptyMessage. The error variant hands its texts to EmptyErrorView with the error icon and a
 * retry label from resources.
 */
package com.weldaza.fma.feature.common.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.databinding.EmptyStateBinding
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppColors
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.fma.feature.common.composables.EmptyStateData
import com.weldaza.fma.feature.common.composables.EmptyStateIcons

/*
 * Fillers of a list's empty state (layout empty_state): each replaces what it showed before with
 * one message. The layout holds no views of its own; the message is a compose view in it.
 */

/** The list is empty: [header], [subHeader] and the [icon] above them. */
fun EmptyStateBinding.bindEmpty(header: String, subHeader: String, @DrawableRes icon: Int) =
    show { EmptyMessage(header, subHeader, icon, bottomBody = null) }

/** Loading failed: [header], [subHeader] and a retry button that runs [onRetry]. */
fun EmptyStateBinding.bindError(header: String, subHeader: String, onRetry: () -> Unit) = show {
    // The retry label is read with stringResource inside the composition, so it follows the
    // current configuration's language.
    EmptyErrorView(
        EmptyStateData(
            title = header,
            icon = EmptyStateIcons.ErrorStateIcon,
            description = subHeader,
            actionText = stringResource(R.string.generic_retry),
            onActionClick = onRetry,
        )
    )
}

/** A message with [iconResId] between [title] (and [body] when not blank) and [bottomBody]. */
fun EmptyStateBinding.bindEmptyViewWithIcon(title: String, body: String, @DrawableRes iconResId: Int, bottomBody: String) =
    show { EmptyMessage(title, body, iconResId, bottomBody) }

private fun EmptyStateBinding.show(content: @Composable () -> Unit) {
    // A ComposeView already in first place is reused. Anything else is cleared out first, so the
    // new compose view is the only child.
    val composeView = (root.getChildAt(0) as? ComposeView) ?: ComposeView(root.context).also {
        root.removeAllViews()
        root.addView(it)
    }
    // setContent replaces the previous composition of this view, so the message from the last
    // binder called is the one that shows.
    composeView.setContent { AppTheme { content() } }
}

@Composable
private fun EmptyMessage(title: String, body: String, @DrawableRes icon: Int, bottomBody: String?) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.padding(24.dp)) {
        Text(title, style = MaterialTheme.typography.h6, color = AppColors.textPrimary, textAlign = TextAlign.Center)
        // A blank body is left out entirely, together with its top padding.
        if (body.isNotBlank()) {
            Text(
                body,
                style = MaterialTheme.typography.body2,
                color = AppColors.textSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // The icon has no content description, so accessibility services do not announce it.
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.padding(top = 16.dp).size(48.dp))
        // Only a null bottom body is skipped. An empty one still adds a Text with its 16 dp top
        // padding, unlike the blank check on the body above.
        bottomBody?.let {
            Text(
                it,
                style = MaterialTheme.typography.body2,
                color = AppColors.textSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 16.dp),
            )
        }
    }
}
