package app.query

/**
 * Cache query for the saved payment methods of one site, sorted by the given (column, ascending) pairs.
 */
data class PaymentMethodQuery(
    val siteId: Int,
    val sortOrder: List<Pair<String, Boolean>>,
)
