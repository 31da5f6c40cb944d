/*
 * Installs its own selection listener once in init and routes the caller's listener through it, so
 * the cascade to the next spinner always runs first. setSelectionItems rebuilds the adapter,
 * possibly with a hint row, sets the visibility and chooses the first row itself. onEntryChosen
 * remembers the chosen entry and pushes its children, or an empty list for a hint row, to the next
 * spinner, which repeats the same steps down the chain.
 */
package com.weldaza.fma.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.annotation.StringRes

/**
 * A spinner of [SelectionItems] that feeds the next spinner of a cascade: choosing an entry hands
 * its children to the spinner set with [setNextSmartSpinner]. A hint, when set, is the first row
 * (an entry without data). With [visibleOnlyWithMultipleItems] the spinner hides itself while it
 * holds one entry or none, and a single entry is chosen for the user.
 */
class SmartSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Spinner(context, attrs) {

    /**
     * Must be set before setSelectionItems to affect the rows and the visibility.
     */
    var visibleOnlyWithMultipleItems: Boolean = false

    private var next: SmartSpinner? = null
    private var hint: String? = null
    private var externalListener: OnItemSelectedListener? = null
    /**
     * The entry last pushed down the cascade, compared by identity to skip repeats.
     */
    private var chosen: SelectionItem? = null

    init {
        // Calls super because the override below only stores the caller's listener.
        super.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The cast holds because setSelectionItems builds the adapter only from
                // SelectionItem rows.
                onEntryChosen(parent.getItemAtPosition(position) as SelectionItem)
                externalListener?.onItemSelected(parent, view, position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                chosen = null
                // Clearing the selection empties the next spinner, which in turn empties its own
                // next spinner.
                next?.setSelectionItems(SelectionItems(emptyList()))
                externalListener?.onNothingSelected(parent)
            }
        })
    }

    /** The listener runs after the next spinner got the chosen entry's children. */
    override fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        externalListener = listener
    }

    fun setNextSmartSpinner(spinner: SmartSpinner) {
        next = spinner
    }

    fun setHint(@StringRes hintRes: Int) {
        hint = context.getString(hintRes)
    }

    fun setSelectionItems(items: SelectionItems) {
        val single = items.size == 1 && visibleOnlyWithMultipleItems
        // Example: with a hint, items [A] and visibleOnlyWithMultipleItems on, there is no hint
        // row, so A is chosen automatically while the spinner is hidden. With items [A, B], the
        // rows are [hint, A, B] and the hint is chosen, which leaves the next spinner empty.
        val rows = if (hint != null && !single) listOf(SelectionItem(hint!!, null)) + items else items.toList()
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, rows).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        if (visibleOnlyWithMultipleItems) {
            visibility = if (items.size > 1) View.VISIBLE else View.GONE
        }
        // The first row is chosen at once, so the cascade below is filled without waiting for
        // the spinner's own selection callback.
        rows.firstOrNull()?.let { onEntryChosen(it) } ?: next?.setSelectionItems(SelectionItems(emptyList()))
    }

    /** The same entry chosen again (the spinner's own callback after the first row) changes nothing. */
    private fun onEntryChosen(item: SelectionItem) {
        // SelectionItem has no equals, so an equal-looking entry from a new list still counts as a
        // change and is pushed down again.
        if (item === chosen) return
        chosen = item
        next?.setSelectionItems(if (item.data != null) item.children else SelectionItems(emptyList()))
    }
}
