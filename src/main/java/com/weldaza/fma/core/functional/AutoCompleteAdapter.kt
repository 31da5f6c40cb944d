/*
 * Backs an auto-complete field with a fixed list of items, filtering them by substring or
 * similarity score and correcting invalid text on validation. The filter scores every item against
 * the typed text and publishes the matches into shownItems, which getCount, getItem and getView
 * read. allItems never changes, and both filtering and validation search it. fixText takes the
 * filter's best match and applies the same threshold before it accepts that match.
 */
package com.weldaza.fma.core.functional

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import similarity.SimilarityMatcher

/**
 * Drop-down adapter for an [AutoCompleteTextView] over a fixed list of [Item]s.
 *
 * Typed text matches an item when one of its search values contains it (ignoring case), or, when a
 * [similarityMatcher] is given, when the matcher scores a search value at or above
 * [similarityThreshold]. Matches are listed best first.
 *
 * As the text view's validator it accepts only text equal to an item's display text; other text is
 * replaced by the display text of the best match (and [afterValidationAutoFix] is told of that
 * item), or cleared when nothing matches.
 */
class AutoCompleteAdapter<T>(
    private val inflater: LayoutInflater,
    @LayoutRes private val resource: Int,
    @IdRes private val textViewResourceId: Int,
    items: List<Item<T>>,
    private val similarityMatcher: SimilarityMatcher?,
    private val similarityThreshold: Double,
    private val afterValidationAutoFix: ((T) -> Unit)? = null,
) : BaseAdapter(), Filterable, AutoCompleteTextView.Validator {

    /**
     * One choice: the [value] picked, the [display] text shown and put in the text view, and the
     * [searchValues] typed text is matched against.
     */
    data class Item<T>(
        val value: T,
        val display: String,
        val searchValues: List<String>,
    ) {
        /**
         * Holds the same list as searchValues, under the name the filter reads.
         */
        val filterFields: List<String> get() = searchValues
    }

    /**
     * Copied once with toList, so later changes to the caller's list don't change what is offered.
     */
    private val allItems: List<Item<T>> = items.toList()
    /**
     * Holds what the drop-down shows: every item at first, replaced after each filter run.
     */
    private var shownItems: List<Item<T>> = allItems

    /**
     * originalValues is a lambda, so the filter always reads allItems. onFilterResults swaps in
     * the matches and signals invalidated, not changed, when none remain.
     */
    private val similarityFilter = object : SimilarityFilter<T>(
        originalValues = { allItems },
        onFilterResults = { results ->
            shownItems = results.map { it.item }
            if (shownItems.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
        },
    ) {
        override fun computeMatches(constraint: CharSequence): List<SimilarityResult<T>> {
            // Trimming makes " yoga " score the same as "yoga". Every item is scored, non-matches
            // are dropped, and results are ordered from highest score, which SimilarityResult
            // derives from the per-field scores.
            val query = constraint.toString().trim()
            return getOriginalValues()()
                .map { item -> SimilarityResult(item, item.filterFields.associateWith { score(query, it) }) }
                .filter { isMatch(it.score) }
                .sortedByDescending { it.score }
        }

        // Puts the picked item's display text into the field; any other value falls back to the
        // base conversion.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? Item<*>)?.display ?: super.convertResultToString(resultValue)
    }

    /**
     * A substring hit always scores 1.0, otherwise the matcher compares lowercased text. For
     * example, query "yo" against "Yoga" gives 1.0 without calling the matcher.
     */
    private fun score(query: String, field: String): Double = when {
        field.contains(query, ignoreCase = true) -> 1.0
        similarityMatcher != null -> similarityMatcher.similarity(query.lowercase(), field.lowercase())
        else -> 0.0
    }

    /**
     * A score of zero never matches, even with a threshold of 0. With a threshold of 0.6, a score
     * of 0.5 is dropped, while a substring hit of 1.0 passes unless the threshold is above 1.0.
     */
    private fun isMatch(score: Double) = score > 0.0 && score >= similarityThreshold

    override fun getCount(): Int = shownItems.size

    /**
     * getOrNull returns null for a stale position instead of throwing.
     */
    override fun getItem(position: Int): Item<T>? = shownItems.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when one is given; otherwise it inflates the row layout without
        // attaching it.
        val view = convertView ?: inflater.inflate(resource, parent, false)
        // An id of 0 means the whole row layout is the TextView. Otherwise the id must exist in
        // the row, or checkNotNull throws.
        val textView: TextView =
            if (textViewResourceId == 0) view as TextView else checkNotNull(view.findViewById(textViewResourceId))
        // A missing item gives an empty row.
        textView.text = getItem(position)?.display.orEmpty()
        return view
    }

    override fun getFilter(): Filter = similarityFilter

    /**
     * Checks allItems, not just the shown matches, and needs an exact case-sensitive match on the
     * display text: "yoga" is invalid when the item shows "Yoga".
     */
    override fun isValid(text: CharSequence?): Boolean =
        text != null && allItems.any { it.display == text.toString() }

    override fun fixText(invalidText: CharSequence?): CharSequence {
        // Returning "" clears the field when no match passes the threshold. The callback runs only
        // when a replacement is made.
        val best = similarityFilter.bestMatch(invalidText)?.takeIf { isMatch(it.score) } ?: return ""
        afterValidationAutoFix?.invoke(best.item.value)
        return best.item.display
    }
}
