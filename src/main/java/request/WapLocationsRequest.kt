/*
 * Carries an optional count limit and a sort order for loading the owner's locations, read back
 * only through the two accessor functions; nothing else is stored.
 */
package request

import com.weldaza.fma.core.domain.WapLocationSortOrderEntity

/**
 * Asks for the owner's locations: at most [count] of them (all when null), in [sortOrder] (each
 * pair a sort field and whether it ascends).
 */
class WapLocationsRequest(
    private val count: Int? = null,
    private val sortOrder: List<Pair<WapLocationSortOrderEntity, Boolean>> = emptyList(),
) {
    fun count(): Int? = count

    fun sortOrder(): List<Pair<WapLocationSortOrderEntity, Boolean>> = sortOrder
}
