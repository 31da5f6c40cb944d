package animation

import android.animation.AnimatorSet
import android.view.View

/**
 * Plays the animators of all [views] groups together; each group starts after its entry in
 * [GroupDelayAnimation.groupDelays].
 */
fun AnimatorSet.playGroupsTogether(groupDelayAnimation: GroupDelayAnimation, vararg views: List<View>) {
    // Fewer views groups than delays is allowed; the extra delays go unused.
    if (groupDelayAnimation.groupDelays.size < views.size) {
        throw IllegalArgumentException("Animation only allows for ${groupDelayAnimation.groupDelays.size} group(s) but there are ${views.size} groups(s).")
    }

    // All groups start in one set; stagger comes only from each animator's startDelay.
    views.mapIndexed { groupIndex, groupViews ->
        groupViews.map { it.loadGroupAnimator(groupDelayAnimation, groupIndex) }
    }.flatten().let(::playTogether)
}
