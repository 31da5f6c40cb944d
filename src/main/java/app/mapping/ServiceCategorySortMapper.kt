/*
 * Builds the service category query for a gym, mapping each sort option to a (column, ascending)
 * pair in the given order.
 */
package app.mapping

import com.weldaza.fma.core.domain.ServiceCategorySortOrderEntity
import app.params.FindServiceCategoriesParam
import app.query.ServiceCategoriesSortQuery
import kotlin.Pair

internal fun FindServiceCategoriesParam.toServiceCategorySortOrder(): ServiceCategoriesSortQuery =
    ServiceCategoriesSortQuery(
        gymId = gymId,
        sortOrder = sortOrder.map { (sort, isAscending) ->
            sort.toServiceCategorySortPair(isAscending)
        }
    )

/**
 * Both options sort on a column with the same lowercase name, so TYPE descending gives ("type",
 * false).
 */
fun ServiceCategorySortOrderEntity.toServiceCategorySortPair(
    isAscending: Boolean
): Pair<String, Boolean> {
    return when (this) {
        ServiceCategorySortOrderEntity.NAME -> "name" to isAscending
        ServiceCategorySortOrderEntity.TYPE -> "type" to isAscending
    }
}
