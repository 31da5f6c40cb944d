/*
 * Helpers for ConstraintLayout screens: animated constraint changes, visibility set through a
 * ConstraintSet, and two more names for the empty-state binders.
 */
package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import app.databinding.EmptyStateBinding

/** Changes this layout's constraints through [block] and animates the views to them. */
fun ConstraintLayout.updateConstraintsAnimated(block: ConstraintSet.() -> Unit) {
    val set = ConstraintSet()
    set.clone(this)
    set.block()
    // The transition must begin before applyTo so it records the current positions and animates to
    // the new ones. Starting it after applyTo would make the views jump.
    TransitionManager.beginDelayedTransition(this)
    set.applyTo(this)
}

/** Shows [view] when [visible], else takes it out of the layout (GONE). */
fun ConstraintSet.constrainVisibility(view: View, visible: Boolean) {
    // Uses GONE rather than INVISIBLE, so constraints tied to the view collapse.
    setVisibility(view.id, if (visible) View.VISIBLE else View.GONE)
}

/** Loading failed: [title], [text] and a retry button that runs [onClick]. */
fun EmptyStateBinding.showEmptyState(title: String, text: String, onClick: () -> Unit) =
    bindError(title, text, onClick)

/** Nothing to show: [title] and [text] under [icon]. */
fun EmptyStateBinding.showEmptyMessage(title: String, text: String, @DrawableRes icon: Int) =
    bindEmpty(title, text, icon)
