/*
 * Holds the gym id, a refresh flag and sort pairs for a category lookup.
 */
package app.params

import com.weldaza.fma.core.domain.ServiceCategorySortOrderEntity

data class FindServiceCategoriesParam(
    val gymId: Long,
    val forceRefresh: Boolean,
    val sortOrder: List<Pair<ServiceCategorySortOrderEntity, Boolean>>
)
