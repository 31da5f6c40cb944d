/*
 * Turns the country search's sort options into a query of (column name, ascending) pairs, keeping
 * their order.
 */
package app.mapping

import com.weldaza.fma.core.domain.CountriesSortOrderEntity
import app.params.FindCountriesParam
import app.query.CountriesSortQuery
import kotlin.Pair

internal fun FindCountriesParam.toCountrySortOrder(): CountriesSortQuery = CountriesSortQuery(
    sortOrder = sortOrder.map { (sort, isAscending) ->
        sort.toCountrySortPair(isAscending)
    }
)

/**
 * Each option maps to a column with the same name, so NAME descending gives ("name", false).
 */
fun CountriesSortOrderEntity.toCountrySortPair(
    isAscending: Boolean
): Pair<String, Boolean> {
    return when (this) {
        CountriesSortOrderEntity.ID -> "id" to isAscending
        CountriesSortOrderEntity.NAME -> "name" to isAscending
    }
}
