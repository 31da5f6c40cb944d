/*
 * Builds the location query from its params, keeping the result count and mapping each sort option
 * to a column pair in order.
 */
package app.mapping

import app.params.FindWapLocationsParam
import app.query.WapLocationsSortQuery

internal fun FindWapLocationsParam.toWapLocationSortOrder(): WapLocationsSortQuery =
    WapLocationsSortQuery(
        count = count,
        sortOrder = sortOrder.map { (sort, isAscending) ->
            sort.toWapLocationSortPair(isAscending)
        }
    )
