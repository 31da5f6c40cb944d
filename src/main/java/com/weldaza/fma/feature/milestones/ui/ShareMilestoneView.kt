/*
 * Shows the celebration card. On share, it draws the current view into a bitmap, turns it into a
 * share intent with createShareIntent, adds the share text, opens the system chooser and then
 * closes. The share text is resolved during composition because pluralStringResource is composable
 * and can't be called inside the click's coroutine.
 */
package com.weldaza.fma.feature.milestones.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.utils.createShareIntent
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneAchievement
import kotlinx.coroutines.launch

/**
 * The milestone celebration opened from the milestone sheet's share: the classes attended, a share
 * button that hands a picture of this card (with the share text) to the system share sheet, and
 * closing. Both end with [onClose].
 */
@Composable
fun ShareMilestoneView(
    milestone: MilestoneAchievement,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // LocalView is the view hosting this composition, so the captured picture is everything that
    // view draws, not just the card.
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // The Number is converted with toInt, which truncates, so 25.0 gives 25 for both plural
    // lookups.
    val count = milestone.count.toInt()
    // Resolved once per composition and captured by the click handler below.
    val shareText = pluralStringResource(R.plurals.milestone_share_text, count, count)
    Card {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(text = stringResource(R.string.milestone_congratulations), style = AppTextStyles.classTitle())
            Text(text = pluralStringResource(R.plurals.milestone_classes_attended, count, count))
            BrandButton(
                onClick = {
                    scope.launch {
                        // The card as drawn, written out and shared through the app's FileProvider.
                        val image = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                        // Drawing onto the canvas copies the view's current pixels into the
                        // bitmap. The size above is clamped to at least 1×1 because createBitmap
                        // rejects a zero width or height.
                        view.draw(Canvas(image))
                        val share = image.createShareIntent(context).putExtra(Intent.EXTRA_TEXT, shareText)
                        // A null chooser title leaves the system's default title.
                        context.startActivity(Intent.createChooser(share, null))
                        // Runs right after the chooser starts, not when sharing finishes.
                        onClose()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(text = stringResource(R.string.cta_share))
            }
            // Closes without sharing anything.
            TextButton(onClick = onClose) {
                Text(text = stringResource(R.string.milestone_close))
            }
        }
    }
}
