/*
 * Builds the gender option sort query, passing the draft's id as the site id and mapping each sort
 * option to a column pair.
 */
package app.mapping

import com.weldaza.fma.core.domain.GenderOptionSortOrderEntity
import app.params.GenderOptionsDraft
import app.query.GenderOptionsSortQuery
import kotlin.Pair

internal fun GenderOptionsDraft.toGenderSortOrder(): GenderOptionsSortQuery = GenderOptionsSortQuery(
    siteId = id,
    sortOrder = sortOrder.map { (sort, isAscending) ->
        sort.toGenderSortPair(isAscending)
    }
)

/**
 * NAME sorts on a column whose name differs from the option's, so NAME ascending gives
 * ("gender_option_name", true).
 */
fun GenderOptionSortOrderEntity.toGenderSortPair(
    isAscending: Boolean
): Pair<String, Boolean> {
    return when (this) {
        GenderOptionSortOrderEntity.ID -> "id" to isAscending
        GenderOptionSortOrderEntity.NAME -> "gender_option_name" to isAscending
    }
}
