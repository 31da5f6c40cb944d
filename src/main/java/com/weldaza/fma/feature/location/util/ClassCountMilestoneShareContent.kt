package com.weldaza.fma.feature.location.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneAchievement
import com.weldaza.fma.feature.milestones.ui.ShareMilestoneView
import milestone.Milestone

/**
 * Bottom sheet content that shows [ShareMilestoneView] for the shared class count milestone.
 */
private class ClassCountMilestoneShareContent(
    private val sharedAchievement: MilestoneAchievement,
    private val milestoneToShare: MutableState<Milestone?>,
) {
    @Composable
    fun Content() {
        // The close action is remembered per state holder, so recomposition passes the same
        // onClose instance and the close action always acts on the state it was built with.
        ShareMilestoneView(
            milestone = sharedAchievement,
            onClose = remember(milestoneToShare) { ShareMilestoneClearAction(milestoneToShare) },
        )
    }
}
