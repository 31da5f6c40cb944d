package app.params

import com.weldaza.fma.core.domain.WapLocationSortOrderEntity

/**
 * Parameter for finding WAP locations
 *
 * @property ownerId the owner id to filter by
 * @property count the maximum number of items to return
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 */
data class FindWapLocationsParam internal constructor(
    internal val ownerId: Int,
    val count: Int = Int.MAX_VALUE,
    val sortOrder: List<Pair<WapLocationSortOrderEntity, Boolean>> = emptyList(),
    )
