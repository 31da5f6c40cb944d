/*
 * An immutable value carried by the view model's one-shot event stream. The three analytics fields
 * default to the companion's constants, so a plain MilestoneEvent(milestone) is tagged as a class
 * count shown in the celebration sheet on home load.
 */
package com.weldaza.fma.feature.milestones.data

import milestone.Milestone

/**
 * The client has newly reached [milestone]; the home screen celebrates it once. The other fields
 * name it for analytics: the kind of milestone, where it is shown and when.
 */
data class MilestoneEvent(
    val milestone: Milestone,
    val achievementType: String = CLASS_COUNT,
    val milestoneMedia: String = CELEBRATION_SHEET,
    val milestoneTiming: String = ON_HOME_LOAD,
) {
    /** The same as [milestone]. */
    val milestoneData: Milestone get() = milestone

    /**
     * The only analytics values given here; they are the constructor defaults.
     */
    companion object {
        const val CLASS_COUNT = "class_count"
        const val CELEBRATION_SHEET = "celebration_sheet"
        const val ON_HOME_LOAD = "on_home_load"
    }
}
