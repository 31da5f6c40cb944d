package com.weldaza.fma.feature.milestones.presentation.components

/** A class-count milestone the user reached: [count] classes attended. */
data class MilestoneAchievement(val count: Number)
