/*
 * Renders one OData comparison from a key, a filter type and a value.
 */
package com.mindbodyonline.android.api.sales.model.pos.odata

import com.mindbodyonline.android.api.sales.model.pos.ODataFilters

/** One comparison of a filter, as "Field eq value"; text values are quoted. */
class FilterPair(
    override val key: String,
    val type: ODataFilters.FilterType,
    val value: Any?,
) : ODataFilters.Term {

    override fun toFilterString(): String = "$key ${type.value} ${formatValue(value)}"

    /**
     * Doubles single quotes inside text, as OData string literals require, so it's becomes
     * 'it''s'; null becomes the bare literal null, other values their toString.
     */
    private fun formatValue(value: Any?): String = when (value) {
        null -> "null"
        is String -> "'" + value.replace("'", "''") + "'"
        else -> value.toString()
    }
}
