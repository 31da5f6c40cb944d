/*
 * Bridges View clicks to a binding callback, tagging each click with a fixed source id.
 */
package app.callback

import android.view.View

/**
 * The click listener that a data-binding layout puts on its clickable views. It hands each click
 * to the binding's [ClickCallback._internalCallbackOnClick] with the source id the binding gave
 * this listener, so one binding can tell its views apart.
 */
class ViewClickListener(
    private val callback: ClickCallback,
    private val sourceId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The id is fixed at construction, so one listener instance serves one view slot.
        callback._internalCallbackOnClick(sourceId, view)
    }

    /** Implemented by a binding that handles the clicks of its views. */
    interface ClickCallback {
        /**
         * Suppresses the naming warning for the underscore-prefixed name.
         */
        @Suppress("FunctionName")
        fun _internalCallbackOnClick(sourceId: Int, view: View?)
    }
}
