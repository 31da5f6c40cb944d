/*
 * Milestones are computed on each call rather than stored. For example, 30 classes marks 1, 5, 10
 * and 25 achieved, and highestReached returns 25; 0 classes returns null.
 */
package com.weldaza.fma.feature.milestones.data

import milestone.Milestone

/** The class-count milestones a client can reach, and which of them a count of classes reaches. */
class MilestoneRepository {

    /** Every milestone, smallest first, marked achieved when [classCount] reaches it. */
    fun milestones(classCount: Int): List<Milestone> =
        COUNTS.map { Milestone(count = it, label = "$it classes", isAchieved = classCount >= it) }

    /** The highest milestone [classCount] reaches, or null below the first. */
    fun highestReached(classCount: Int): Milestone? = milestones(classCount).lastOrNull { it.isAchieved }

    private companion object {
        /**
         * Must stay ascending, because highestReached takes the last achieved entry as the
         * largest.
         */
        val COUNTS = listOf(1, 5, 10, 25, 50, 100, 250, 500)
    }
}
