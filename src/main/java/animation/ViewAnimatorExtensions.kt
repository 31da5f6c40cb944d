/*
 * Inflates a view's animator resource and delays its start by its group's entry in the delay
 * array.
 */
package animation

import android.animation.Animator
import android.view.View
import androidx.vectordrawable.graphics.drawable.AnimatorInflaterCompat

fun View.loadGroupAnimator(animation: GroupDelayAnimation, groupIndex: Int): Animator {
    if (groupIndex < 0 || groupIndex >= animation.groupDelays.size) {
        throw IllegalArgumentException("groupIndex: $groupIndex is out of range of groupDelays: ${animation.groupDelays.size}")
    }

    return AnimatorInflaterCompat.loadAnimator(context, animation.id).apply {
        setTarget(this@loadGroupAnimator)
        // Group index 2 with the default delays waits 500 ms.
        startDelay = animation.groupDelays[groupIndex]
    }
}
