/*
 * Turns the Material autocomplete field into a pick-only list. Typing, the cursor and the soft
 * keyboard are switched off at construction, filtering always runs with an empty text, and a tap
 * or gaining focus opens the drop-down.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet
import com.google.android.material.textfield.MaterialAutoCompleteTextView

/**
 * A drop-down field that takes no typed input: the value can only be picked from the list (a
 * country, a state). The keyboard never opens; a tap or gaining focus opens the whole list,
 * unfiltered.
 */
class NoInputAutocompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : MaterialAutoCompleteTextView(context, attrs, defStyleAttr) {

    init {
        // TYPE_NULL with no key listener leaves no way to enter text, and showSoftInputOnFocus
        // keeps the keyboard shut.
        inputType = InputType.TYPE_NULL
        keyListener = null
        isCursorVisible = false
        showSoftInputOnFocus = false
    }

    override fun onCheckIsTextEditor(): Boolean = false

    /** The list is never narrowed by the current text, so every choice stays visible. */
    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        super.performFiltering("", keyCode)
    }

    override fun performClick(): Boolean {
        val handled = super.performClick()
        // Skipped when there is no adapter, or when the list is already open so a second tap does
        // not reopen it.
        if (adapter != null && !isPopupShowing) {
            showDropDown()
        }
        return handled
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // windowToken must be set, because a popup can only be shown for a view attached to a
        // window.
        if (focused && adapter != null && windowToken != null) {
            showDropDown()
        }
    }
}
