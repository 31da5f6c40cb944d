/*
 * Switches a TextView between a line-limited, end-ellipsized view and an unlimited one by setting
 * maxLines. Both properties reapply that limit whenever they are set, and a click flips
 * isExpanded, so every change goes through applyState.
 */
package com.mindbodyonline.android.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows at most [collapsedMaxLines] lines, ending in an ellipsis, and the whole
 * text once expanded. A tap switches between the two.
 */
class SimpleExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Lines shown while collapsed. */
    var collapsedMaxLines: Int = DEFAULT_COLLAPSED_LINES
        set(value) {
            field = value
            applyState()
        }

    /** Whether the whole text is shown. */
    var isExpanded: Boolean = false
        set(value) {
            field = value
            applyState()
        }

    init {
        ellipsize = TextUtils.TruncateAt.END
        // Setters do not run for initial property values, so the starting limit of 3 lines has to
        // be applied here.
        applyState()
        // Setting a click listener also makes the view clickable, so taps reach toggle.
        setOnClickListener { toggle() }
    }

    /** Expands a collapsed text and collapses an expanded one. */
    fun toggle() {
        isExpanded = !isExpanded
    }

    private fun applyState() {
        maxLines = if (isExpanded) Int.MAX_VALUE else collapsedMaxLines
    }

    private companion object {
        const val DEFAULT_COLLAPSED_LINES = 3
    }
}
