/*
 * TextView subclass that calls registered listeners just before its text changes to different
 * content. It reports truncation by reading the laid-out text.
 */
package com.weldaza.fma.feature.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text replacements can be watched before they happen
 * ([doBeforeTextReplaced]) and that tells whether its text is cut off ([hasTruncatedText]), for
 * texts shown with a "more" button.
 */
class ReplaceableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // Nullable: the TextView constructor sets the text before this field is initialised.
    private var beforeReplaced: MutableList<(CharSequence, CharSequence) -> Unit>? = null

    /**
     * Calls [action] with the current and the new text each time the text is about to be replaced
     * by a different one.
     */
    fun doBeforeTextReplaced(action: (oldText: CharSequence, newText: CharSequence) -> Unit) {
        // The list is created on the first registration. Listeners stay for the view's lifetime
        // and run in the order they were added.
        val actions = beforeReplaced ?: mutableListOf<(CharSequence, CharSequence) -> Unit>().also {
            beforeReplaced = it
        }
        actions += action
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val newText = text ?: ""
        val oldText = getText() ?: ""
        beforeReplaced?.let { actions ->
            if (oldText.toString() != newText.toString()) {
                actions.forEach { it(oldText, newText) }
            }
        }
        // The listeners run before super.setText, so getText inside them still returns the old
        // text.
        super.setText(text, type)
    }

    /**
     * True when the laid-out text does not fit: more lines than [getMaxLines] allows, or an
     * ellipsis in the last shown line. False before the first layout.
     */
    fun hasTruncatedText(): Boolean {
        val textLayout = layout ?: return false
        val lines = textLayout.lineCount
        if (lines == 0) return false
        // A layout with more lines than the maximum counts as cut off even without an ellipsis.
        if (lines > maxLines) return true
        return textLayout.getEllipsisCount(lines - 1) > 0
    }

    /** Runs [listener] when the text itself is clicked. */
    fun setOnViewClickListener(listener: (View) -> Unit) {
        setOnClickListener { listener(it) }
    }
}
