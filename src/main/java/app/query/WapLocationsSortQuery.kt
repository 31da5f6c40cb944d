package app.query

/**
 * Cache query for at most [count] locations, sorted by the given (column, ascending) pairs.
 */
data class WapLocationsSortQuery(
    val count: Int,
    val sortOrder: List<Pair<String, Boolean>>,
)
