/*
 * Builds a bracketed OData sub-expression from FilterPair terms, kept in the order they are added.
 */
package com.mindbodyonline.android.api.sales.model.pos.odata

import com.mindbodyonline.android.api.sales.model.pos.ODataFilters

/** Comparisons joined by one [operator], in brackets. */
class FilterGrouping(val operator: ODataFilters.Operator) : ODataFilters.Term {

    private val pairs = mutableListOf<FilterPair>()

    /**
     * Pair keys joined with +, as in Name+Price.
     */
    override val key: String get() = pairs.joinToString("+") { it.key }

    fun add(pair: FilterPair): FilterGrouping {
        pairs.add(pair)
        return this
    }

    /**
     * Two pairs give (first op second) with op from operator.value; no pairs give ().
     */
    override fun toFilterString(): String =
        pairs.joinToString(" ${operator.value} ", prefix = "(", postfix = ")") { it.toFilterString() }
}
