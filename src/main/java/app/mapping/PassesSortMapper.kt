/*
 * Builds the paged pass search query. The site id is unwrapped, the inactive flag, paging and user
 * id pass through, and the sort options become column pairs.
 */
package app.mapping

import com.weldaza.fma.core.domain.PassesSortOrderEntity
import app.params.FindPassesParam
import app.query.PassesSortQuery
import kotlin.Pair

internal fun FindPassesParam.toPassesSortOrder(): PassesSortQuery = PassesSortQuery(
    siteId = siteId.value,
    includeInactive = isIncludeInactive,
    pageNumber = pageNumber,
    pageSize = pageSize,
    sortOrder = sortOrder.map { (sort, isAscending) ->
        sort.toPassesSortPair(isAscending)
    },
    userId = userId
)

/**
 * STATUS sorts on the is_active column, and the date options use snake_case names, so PAYMENT_DATE
 * ascending gives ("payment_date", true).
 */
fun PassesSortOrderEntity.toPassesSortPair(
    isAscending: Boolean
): Pair<String, Boolean> =
    when (this) {
        PassesSortOrderEntity.ID -> "id" to isAscending
        PassesSortOrderEntity.EXPIRATION_DATE -> "expiration_date" to isAscending
        PassesSortOrderEntity.PAYMENT_DATE -> "payment_date" to isAscending
        PassesSortOrderEntity.STATUS -> "is_active" to isAscending
    }
