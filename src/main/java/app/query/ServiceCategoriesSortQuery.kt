package app.query

/**
 * Cache query for the service categories of one gym, sorted by the given (column, ascending) pairs.
 */
data class ServiceCategoriesSortQuery(
    val gymId: Long,
    val sortOrder: List<Pair<String, Boolean>>,
)
