/*
 * Builds the purchase history query: it unwraps the user id, passes the end date and paging
 * through, and maps the sort options in order.
 */
package app.mapping

import app.params.FindPurchaseHistoryParam
import app.query.PurchaseHistorySortQuery

internal fun FindPurchaseHistoryParam.toPurchaseHistorySortOrder(): PurchaseHistorySortQuery =
    PurchaseHistorySortQuery(
        userId = userId.value,
        toDate = toDate,
        page = page,
        pageSize = pageSize,
        sortOrder = sortOrder.map { (sort, isAscending) ->
            sort.toPurchaseHistorySortPair(isAscending)
        }
    )
