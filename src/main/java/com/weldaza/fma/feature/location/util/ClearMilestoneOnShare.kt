package com.weldaza.fma.feature.location.util

import androidx.compose.runtime.MutableState
import milestone.Milestone

internal class ClearMilestoneOnShare(
    private val milestoneToShare: MutableState<Milestone?>,
) {
    /**
     * Clears the stored milestone once sharing is handled, so it is not shared twice.
     */
    operator fun invoke() {
        ClassCountMilestoneDetails.setMilestoneToShare(milestoneToShare, null)
    }
}
