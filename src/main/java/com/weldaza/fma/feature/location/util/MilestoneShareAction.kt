package com.weldaza.fma.feature.location.util

import androidx.compose.runtime.MutableState
import milestone.Milestone

internal class MilestoneShareAction(
    private val milestone: Milestone,
    private val onShareClick: () -> Unit,
    private val milestoneToShare: MutableState<Milestone?>,
) {
    /**
     * Stores the milestone before the share callback runs, so the callback can read it.
     */
    operator fun invoke() {
        ClassCountMilestoneDetails.setMilestoneToShare(milestoneToShare, milestone)
        onShareClick()
    }
}
