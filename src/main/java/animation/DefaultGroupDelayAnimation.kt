package animation

import com.weldaza.fma.R

/**
 * Default [GroupDelayAnimation] for up to five groups, each group starting 250 ms after the previous one.
 */
object DefaultGroupDelayAnimation : GroupDelayAnimation(
        id = R.animator.animation_transition_content_alpha_interval_group,
        groupDelays = longArrayOf(0L, 250L, 500L, 750L, 1000L)
)
