/*
 * Builds the text of a filter from Term objects kept in insertion order, keyed by each term's key.
 * addOrSet returns the builder so calls can be chained. toString joins the terms' own strings into
 * the final expression.
 */
package com.mindbodyonline.android.api.sales.model.pos

/**
 * The $filter of a catalog feed request: terms joined with "and". A term set again under the
 * same field replaces the earlier one.
 */
class ODataFilters {

    enum class Operator(val value: String) {
        AND("and"),
        OR("or"),
    }

    enum class FilterType(val value: String) {
        EQ("eq"),
        NE("ne"),
        GT("gt"),
        GE("ge"),
        LT("lt"),
        LE("le"),
    }

    /** One term of a filter; [key] names what it filters on. */
    interface Term {
        val key: String
        fun toFilterString(): String
    }

    /**
     * LinkedHashMap keeps first-insertion order. Replacing a key keeps that key's place, so
     * setting a field again changes its term but not its position.
     */
    private val terms = LinkedHashMap<String, Term>()

    fun addOrSet(term: Term): ODataFilters {
        terms[term.key] = term
        return this
    }

    fun isEmpty(): Boolean = terms.isEmpty()

    /**
     * Empty filters give an empty string. Two terms A and B give "A and B"; Operator.OR is never
     * used here.
     */
    override fun toString(): String = terms.values.joinToString(" and ") { it.toFilterString() }
}
