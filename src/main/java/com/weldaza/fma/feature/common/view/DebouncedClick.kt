/*
 * Click listener that drops repeated taps within a fixed window.
 */
package com.weldaza.fma.feature.common.view

import android.os.SystemClock
import android.view.View

/** Clicks closer than this to the one before are taken as a repeat of it. */
private const val DEBOUNCE_INTERVAL_MS = 500L

/**
 * Runs [action] on a click of the view, except for clicks that come within
 * [DEBOUNCE_INTERVAL_MS] of the last one acted on (a double tap acts once).
 */
fun View.setOnDebouncedClickListener(action: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // The window runs from the last click acted on, not from the last tap. Taps at 1000, 1300
        // and 1600 ms act at 1000 and 1600 only.
        if (lastClick == 0L || now - lastClick >= DEBOUNCE_INTERVAL_MS) {
            lastClick = now
            action(view)
        }
    }
}
