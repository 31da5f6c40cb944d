/*
 * Touch and accessibility helpers for plain views: a larger touch target through the parent's
 * delegate, a click listener that announces the view as a button, and a bare click shortcut.
 */
package com.weldaza.fma.feature.common.view

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

/**
 * Makes the view react to touches up to [extraPx] pixels outside its bounds on each side, through
 * a touch delegate on its parent (which must be laid out around it). Done after the next layout,
 * when the view's position is known.
 */
fun View.expandTouchArea(extraPx: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val area = Rect()
        getHitRect(area)
        // Negative insets grow the rect. A 48 by 48 hit rect at 0,0 with extraPx 10 becomes
        // -10,-10 to 58,58 in the parent's coordinates.
        area.inset(-extraPx, -extraPx)
        // A parent holds only one touch delegate, so expanding a second child of the same parent
        // replaces the first child's area.
        parentView.touchDelegate = TouchDelegate(area, this)
    }
}

/**
 * Sets [action] as the click action of a view that acts as a button, and has accessibility
 * services announce it as a button whatever its class.
 */
fun View.setOnButtonClickListener(action: (View) -> Unit) {
    setOnClickListener { action(it) }
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = Button::class.java.name
        }
    }
}

/** Runs [action] when the view is tapped. */
fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}
