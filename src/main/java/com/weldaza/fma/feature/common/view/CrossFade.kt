/*
 * Builds an animation that fades one view out and another in over the same duration. The animation
 * is not started; the caller starts it.
 */
package com.weldaza.fma.feature.common.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

/**
 * A cross-fade from this view to [target]: [target] is shown and fades in while this view fades
 * out and is hidden (GONE) at the end. Not started; a cancelled fade leaves the views as they are.
 */
fun View.crossFadeTo(target: View, durationMillis: Long = 250L): AnimatorSet {
    val source = this
    return AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(source, View.ALPHA, source.alpha, 0f),
            ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f),
        )
        duration = durationMillis
        // The target is made visible at the start, because an alpha animation alone would not show
        // a GONE view.
        doOnStart { target.visibility = View.VISIBLE }
        doOnEnd {
            source.visibility = View.GONE
            // Alpha goes back to 1 once the source is hidden, so making it VISIBLE again later
            // shows it fully.
            source.alpha = 1f
        }
    }
}
