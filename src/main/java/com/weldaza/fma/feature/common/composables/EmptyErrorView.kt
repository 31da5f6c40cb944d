/*
 * Shows an empty or error placeholder: the enum picks the icon, the data class holds the texts and
 * an optional action, and the composable stacks them in a centered column.
 */
package com.weldaza.fma.feature.common.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weldaza.fma.core.compose.theme.AppColors

/** The icon of an empty or error state. */
enum class EmptyStateIcons(val image: ImageVector) {
    /** Nothing to show. */
    EmptyStateIcon(Icons.Outlined.Info),

    /** Loading failed. */
    ErrorStateIcon(Icons.Outlined.Warning),
}

/**
 * What an empty or error state shows: a [title], an optional [description] and, when both
 * [actionText] and [onActionClick] are given, an action button (e.g. retry).
 */
data class EmptyStateData(
    val title: String,
    val icon: EmptyStateIcons,
    val description: String? = null,
    val actionText: String? = null,
    val onActionClick: (() -> Unit)? = null,
)

/** A centered empty or error state built from [viewData]. */
@Composable
fun EmptyErrorView(viewData: EmptyStateData, modifier: Modifier = Modifier) {
    /**
     * The padding comes after the caller's modifier, so it is inner space within whatever size the
     * caller sets.
     */
    Column(
        modifier = modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // A null contentDescription makes screen readers skip the icon; the title carries the
        // meaning.
        Icon(
            imageVector = viewData.icon.image,
            contentDescription = null,
            tint = AppColors.iconTint(),
            modifier = Modifier.size(48.dp)
        )
        Text(
            text = viewData.title,
            style = MaterialTheme.typography.h6,
            color = AppColors.textPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 16.dp)
        )
        // Without a description there is no second text and no extra gap.
        viewData.description?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.body2,
                color = AppColors.textSecondary,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
        // The button needs both fields; when only one of them is given, no button is shown.
        if (viewData.actionText != null && viewData.onActionClick != null) {
            // onActionClick is smart-cast to non-null by the check above, because it is a val of
            // the data class.
            TextButton(onClick = viewData.onActionClick, modifier = Modifier.padding(top = 8.dp)) {
                Text(viewData.actionText)
            }
        }
    }
}
