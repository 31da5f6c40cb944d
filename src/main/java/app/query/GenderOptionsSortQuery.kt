package app.query

/**
 * Cache query for the gender options of one site, sorted by the given (column, ascending) pairs.
 */
data class GenderOptionsSortQuery(
    val siteId: Int,
    val sortOrder: List<Pair<String, Boolean>>,
)
