package com.weldaza.fma.feature.milestones.data

/**
 * The client's latest milestone as the home card shows it: its class count ([points]), its label,
 * and whether the client has not seen it yet.
 */
data class LatestAchievement(val points: Int, val label: String, val isNew: Boolean)

/**
 * A change the home card makes to [achievement] (e.g. marking it seen), with the card position
 * ([index], -1 for none) and the [label] it was made from; [markRead] is true when the card only
 * marks a new achievement read on showing it.
 */
data class MilestoneUpdate(
    val achievement: LatestAchievement,
    val index: Int,
    val label: String,
    val markRead: Boolean = false,
)
