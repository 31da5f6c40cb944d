package app.query

import java.util.Date

/**
 * Cache query for a user's purchase history up to [toDate] (all of it when null), one page at a time, sorted by the given (column, ascending) pairs.
 */
data class PurchaseHistorySortQuery(
    val userId: String,
    val toDate: Date?,
    val page: Int,
    val pageSize: Int,
    val sortOrder: List<Pair<String, Boolean>>,
)
