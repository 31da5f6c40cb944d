/*
 * Builds the subscriber tab query for a site, turning each sort option into a (column, ascending)
 * pair.
 */
package app.mapping

import com.weldaza.fma.core.domain.SubscriberTabSortOrderEntity
import app.params.FindSubscriberTabsParam
import app.query.SubscriberTabsSortQuery
import kotlin.Pair

internal fun FindSubscriberTabsParam.toSubscriberTabSortOrder(): SubscriberTabsSortQuery =
    SubscriberTabsSortQuery(
        siteId = siteId,
        sortOrder = sortOrder.map { (sort, isAscending) ->
            sort.toSubscriberTabSortPair(isAscending)
        }
    )

/**
 * Column names differ from the option names: ID sorts on tab_id and NAME on consumer_mode_name, so
 * NAME ascending gives ("consumer_mode_name", true).
 */
fun SubscriberTabSortOrderEntity.toSubscriberTabSortPair(
    isAscending: Boolean
): Pair<String, Boolean> {
    return when (this) {
        SubscriberTabSortOrderEntity.ID -> "tab_id" to isAscending
        SubscriberTabSortOrderEntity.NAME -> "consumer_mode_name" to isAscending
        SubscriberTabSortOrderEntity.SORT_ORDER -> "sort_order" to isAscending
    }
}
