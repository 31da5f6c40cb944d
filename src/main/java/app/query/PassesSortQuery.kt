package app.query

/**
 * Cache query for a user's passes at a site, one page at a time, sorted by the given (column, ascending) pairs.
 */
data class PassesSortQuery(
    val siteId: Int,
    val includeInactive: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val sortOrder: List<Pair<String, Boolean>>,
    val userId: String,
)
