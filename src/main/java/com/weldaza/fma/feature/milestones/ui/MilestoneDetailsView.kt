/*
 * A stateless sheet body that lays out the milestone's label and its attended-class text in a
 * centered column. Each button forwards to the caller's lambda without doing any work itself.
 * Whether the share button appears depends on the milestone's isVisible().
 */
package com.weldaza.fma.feature.milestones.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.buttons.BrandButton
import com.weldaza.fma.core.compose.theme.AppTextStyles
import milestone.Milestone

/**
 * The class-count milestone sheet: the milestone reached, a share button (only for a reached
 * milestone), booking another class, and closing.
 */
@Composable
fun MilestoneDetailsView(
    milestoneAchievement: Milestone,
    onShareClick: () -> Unit,
    onBookAnotherClass: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = milestoneAchievement.label, style = AppTextStyles.classTitle())
        // The milestone's count both selects the plural form and fills it in.
        Text(
            text = pluralStringResource(
                R.plurals.milestone_classes_attended,
                milestoneAchievement.count,
                milestoneAchievement.count,
            ),
        )
        // The share button is left out when isVisible() is false, while booking and closing always
        // show.
        if (milestoneAchievement.isVisible()) {
            BrandButton(onClick = onShareClick, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.cta_share))
            }
        }
        // Both text buttons only invoke their lambdas, so the caller does any navigation or
        // dismissing.
        TextButton(onClick = onBookAnotherClass) {
            Text(text = stringResource(R.string.milestone_book_another_class))
        }
        TextButton(onClick = onDismiss) {
            Text(text = stringResource(R.string.milestone_close))
        }
    }
}
