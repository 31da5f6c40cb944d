package com.weldaza.fma.feature.milestones.data

import milestone.Milestone

/** The client has newly reached [milestone]; the home screen celebrates it once. */
data class MilestoneEvent(val milestone: Milestone)
