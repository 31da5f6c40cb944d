/*
 * Hides the soft keyboard by passing a view's window token to InputMethodManager. Nothing happens
 * without a view, or when the service cannot be had.
 */
package com.weldaza.fma.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /** Hides the soft keyboard that [view]'s window shows; with no view (nothing has focus) none shows. */
    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        if (view == null) return
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
