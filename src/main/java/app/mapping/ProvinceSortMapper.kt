package app.mapping

import com.weldaza.fma.core.domain.ProvincesSortOrderEntity
import app.mapper2.toLocaleEntity
import app.params.WorldRegionRequest
import app.query.ProvincesSortQuery
import kotlin.Pair

// Converts the request to the sort query
internal fun WorldRegionRequest.toProvinceSortOrder(): ProvincesSortQuery = ProvincesSortQuery(
    country = country.toLocaleEntity(),
    sortOrder = sortOrder.map { (sort, isAscending) ->
        sort.toProvinceSortPair(isAscending)
    }
)

// Maps the sort option to a (field name, ascending) pair
fun ProvincesSortOrderEntity.toProvinceSortPair(
    isAscending: Boolean
): Pair<String, Boolean> {
    // Exhaustive when: a new sort option will not compile until it is given a column here.
    return when (this) {
        ProvincesSortOrderEntity.ID -> "id" to isAscending
        ProvincesSortOrderEntity.NAME -> "name" to isAscending
    }
}
