package app.query

/**
 * Cache query for countries; each sort pair is a column name and whether it sorts ascending, the first pair being the main key.
 */
data class CountriesSortQuery(
    val sortOrder: List<Pair<String, Boolean>>,
)
