/*
 * Holds a milestone's count as a Number for the UI; fromMilestone copies only the count.
 * rememberAchievement is keyed on the achievement, so it keeps one instance while an equal
 * achievement is passed and takes the new one when the count changes.
 */
package com.weldaza.fma.feature.milestones.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import milestone.Milestone

/** A class-count milestone the user reached: [count] classes attended. */
data class MilestoneAchievement(val count: Number) {

    companion object {
        fun fromMilestone(milestone: Milestone): MilestoneAchievement = MilestoneAchievement(milestone.count)

        /** The same achievement across recompositions. */
        @Composable
        fun rememberAchievement(achievement: MilestoneAchievement): MilestoneAchievement =
            remember(achievement) { achievement }
    }
}
