/*
 * Wraps a no-argument action as the view's click listener, replacing any listener set before.
 */
package com.weldaza.fma.feature.common.view

import android.view.View

/** Runs [action] on each click of the view. */
fun View.setClickAction(action: () -> Unit) {
    setOnClickListener { action() }
}
