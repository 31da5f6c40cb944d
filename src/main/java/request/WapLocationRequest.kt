package request

import com.weldaza.fma.core.domain.WapLocationSortOrderEntity

/**
 * Asks for at most [locationCount] of the owner's locations, sorted by each field of [sortOrder]
 * in its order (true ascends).
 */
data class WapLocationRequest(
    val locationCount: Int,
    val sortOrder: Map<WapLocationSortOrderEntity, Boolean>,
)
