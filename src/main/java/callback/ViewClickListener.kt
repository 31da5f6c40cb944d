/*
 * Forwards every view click to one callback, tagged with a fixed source id, so that a single
 * callback can serve many listeners.
 */
package callback

import android.view.View

/**
 * The click listener that a data-binding layout puts on its clickable views. It hands each click
 * to the binding together with the source id the binding gave this listener, so one binding can
 * tell its views apart.
 */
open class ViewClickListener(
    private val callback: ClickCallback,
    private val sourceId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Every click through this listener sends the same source id.
        callback.onClick(sourceId, view)
    }

    /** Implemented by a binding that handles the clicks of its views. */
    interface ClickCallback {
        fun onClick(sourceId: Int, view: View?)
    }
}
