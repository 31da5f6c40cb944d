package com.weldaza.fma.feature.location.util

import androidx.compose.runtime.MutableState
import milestone.Milestone

internal class ClearMilestoneOnDismiss(
    private val milestoneToShare: MutableState<Milestone?>,
) {
    /**
     * Clears the stored milestone so a dismissed share leaves nothing pending.
     */
    operator fun invoke() {
        ClassCountMilestoneDetails.setMilestoneToShare(milestoneToShare, null)
    }
}
