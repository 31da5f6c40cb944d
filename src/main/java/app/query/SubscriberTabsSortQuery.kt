package app.query

/**
 * Cache query for the tabs of one site, sorted by the given (column, ascending) pairs.
 */
data class SubscriberTabsSortQuery(
    val siteId: Long,
    val sortOrder: List<Pair<String, Boolean>>,
)
