package com.weldaza.fma.core.functional

import android.widget.Filter

/**
 * A custom Filter implementation that uses a similarity algorithm to match search terms with list items.
 */
abstract class SimilarityFilter<T>(
    private val originalValues: () -> List<AutoCompleteAdapter.Item<T>>,
    private val onFilterResults: (List<SimilarityResult<T>>) -> Unit
) : Filter() {
    /**
     * score defaults to the highest per-field score, or 0.0 when there are no fields; passing it
     * explicitly overrides that.
     */
    data class SimilarityResult<T>(
        val item: AutoCompleteAdapter.Item<T>,
        val matchScores: Map<String, Double>,
        val score: Double = matchScores.values.maxOrNull() ?: 0.0
    )

    /**
     * Called only with a non-blank constraint; blank or null input never reaches it.
     */
    abstract fun computeMatches(constraint: CharSequence): List<SimilarityResult<T>>

    /**
     * Builds a list of SimilarityResult objects from the original values.
     * Every field and the overall score start at zero.
     */
    protected fun buildResults(): List<SimilarityResult<T>> {
        return originalValues().map { item ->
            val filterFields = item.filterFields
            // Keys are the item's filter fields, so duplicate fields collapse into one entry.
            val scoreMap = filterFields.associateWith { 0.0 }
            SimilarityResult(item, scoreMap, 0.0)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun bestMatch(constraint: CharSequence?): SimilarityResult<T>? {
        // Runs filtering synchronously on the caller's thread rather than through filter();
        // returns null when there are no items.
        return (performFiltering(constraint).values as List<SimilarityResult<T>>)
            .maxByOrNull { it.score }
    }

    /**
     * Returns the provider of the original values.
     */
    protected fun getOriginalValues() = originalValues

    /**
     * Null, empty or whitespace-only constraints yield every item with zero scores instead of an
     * empty list.
     */
    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filteredResults =
            if (constraint != null && !constraint.isBlank()) {
                computeMatches(constraint)
            } else {
                buildResults()
            }

        val filterResults = FilterResults()
        filterResults.count = filteredResults.size
        filterResults.values = filteredResults
        return filterResults
    }

    @Suppress("UNCHECKED_CAST")
    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        // The cast holds because performFiltering always stores a List of SimilarityResult in
        // values.
        onFilterResults(results.values as List<SimilarityResult<T>>)
    }
}
