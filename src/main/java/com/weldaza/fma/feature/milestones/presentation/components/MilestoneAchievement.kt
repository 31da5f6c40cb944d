package com.weldaza.fma.feature.milestones.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weldaza.fma.R
import com.weldaza.fma.core.compose.theme.AppTextStyles
import milestone.Milestone

/** A class-count milestone the user reached: [count] classes attended. */
data class MilestoneAchievement(val count: Number) {

    /** The celebration card; closing it clears [shownMilestone], which closes the dialog holding it. */
    @Composable
    fun Content(shownMilestone: MutableState<Milestone?>) {
        Card {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(text = stringResource(R.string.milestone_congratulations), style = AppTextStyles.classTitle())
                Text(text = pluralStringResource(R.plurals.milestone_classes_attended, count.toInt(), count.toInt()))
                TextButton(onClick = { shownMilestone.value = null }) {
                    Text(text = stringResource(R.string.milestone_close))
                }
            }
        }
    }

    companion object {
        fun fromMilestone(milestone: Milestone): MilestoneAchievement = MilestoneAchievement(milestone.count)

        /** The same achievement across recompositions. */
        @Composable
        fun rememberAchievement(achievement: MilestoneAchievement): MilestoneAchievement =
            remember(achievement) { achievement }
    }
}
