/*
 * One-line helper that resets an AutoCompleteTextView's text through its two-argument setText.
 */
package com.weldaza.fma.feature.common.widget

import android.widget.AutoCompleteTextView

/** Empties the text without filtering, so no drop-down opens. */
fun AutoCompleteTextView.clearAutoComplete() {
    setText("", false)
}
