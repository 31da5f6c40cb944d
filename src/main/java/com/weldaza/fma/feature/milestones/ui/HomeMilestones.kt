/*
 * A stateless composable: everything it shows comes from its arguments, and it only reports taps.
 * The highest-milestone row appears only for a positive highestPoints, and the latest line only
 * for a positive latestAchievement, so passing 0 hides either. The new-today tag compares the
 * stored date with the date passed in, so the caller decides what today is.
 */
package com.weldaza.fma.feature.milestones.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import java.time.LocalDate

/**
 * Home's milestones card: the classes attended ([achievementsCount]), the highest milestone reached
 * ([highestPoints] classes, "new today" when it was first shown on [todaysDate]) and, when there is
 * one, the latest achievement ([latestAchievement] classes). A tap on the card calls
 * [containerClick], a tap on the latest achievement [latestAchievementClick], each with the
 * position and label of what was tapped.
 */
@Composable
fun HomeMilestones(
    achievementsCount: Int,
    top5Date: LocalDate?,
    highestPoints: Int,
    todaysDate: LocalDate,
    containerClick: (Int, String) -> Unit,
    latestAchievement: Int,
    latestAchievementClick: (Int, String) -> Unit,
) {
    val cardLabel = stringResource(R.string.home_milestones_title)
    // The whole card reports position 0 with the card title. The latest line sits inside it and
    // reports position 1 with its own label.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { containerClick(0, cardLabel) }
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(cardLabel, style = MaterialTheme.typography.titleMedium)
        // The count both picks the plural form and fills it, so 1 gives the singular text and 12
        // the plural.
        Text(pluralStringResource(R.plurals.home_milestones_classes_attended, achievementsCount, achievementsCount))
        if (highestPoints > 0) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(pluralStringResource(R.plurals.home_milestones_highest, highestPoints, highestPoints))
                // A null date never equals todaysDate, so no tag shows before a milestone was
                // first stored.
                if (top5Date == todaysDate) {
                    Text(stringResource(R.string.home_milestones_new_today), style = MaterialTheme.typography.labelMedium)
                }
            }
        }
        if (latestAchievement > 0) {
            // Built before the click handler so the callback receives exactly the text on screen.
            val latestLabel = pluralStringResource(R.plurals.home_milestones_latest, latestAchievement, latestAchievement)
            Text(
                latestLabel,
                modifier = Modifier.clickable { latestAchievementClick(1, latestLabel) },
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
