package app.query

import com.weldaza.fma.core.data.cache.entities.CountryEntity

/**
 * Cache query for the provinces of one country, sorted by the given (column, ascending) pairs.
 */
data class ProvincesSortQuery(
    val country: CountryEntity,
    val sortOrder: List<Pair<String, Boolean>>,
)
