/*
 * Turns a list of (column, ascending) pairs into ORDER BY text for a cache query. Every column
 * name is checked once in the constructor, so toSql can join the names into the SQL without
 * checking again; a bad name fails when the object is built, not when the query runs.
 */
package com.weldaza.fma.core.data.cache

/**
 * The ORDER BY clause of a cache query: columns in priority order, each ascending (true) or
 * descending (false).
 */
class OrderBy(val columns: List<Pair<String, Boolean>>) {

    init {
        // Column names are spliced into the SQL, so only plain identifiers are accepted.
        columns.forEach { (column, _) ->
            require(IDENTIFIER.matches(column)) { "Not a column name: $column" }
        }
    }

    /** For example "ORDER BY name ASC, id DESC"; empty when no column is given. */
    fun toSql(): String =
        if (columns.isEmpty()) {
            ""
        } else {
            columns.joinToString(prefix = "ORDER BY ", separator = ", ") { (column, ascending) ->
                "$column ${if (ascending) "ASC" else "DESC"}"
            }
        }

    companion object {
        /**
         * The pattern must match the whole name: a letter or underscore, then letters, digits or
         * underscores. So "2x", "a b" and "a;b" throw IllegalArgumentException in init, while
         * "_id" passes.
         */
        private val IDENTIFIER = Regex("[A-Za-z_][A-Za-z0-9_]*")

        /** No ordering: rows come in the database's own order. */
        val NONE = OrderBy(emptyList())
    }
}
