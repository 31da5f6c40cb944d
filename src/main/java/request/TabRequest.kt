package request

import com.weldaza.fma.core.domain.SubscriberTabSortOrderEntity

/**
 * What the Book tab asks for its pages: whether only the stored tabs may be used, and how network
 * tabs are sorted (each pair is a sort field and whether it sorts descending).
 */
data class TabRequest(
    val isLocalOnly: Boolean = false,
    val sortOrder: List<Pair<SubscriberTabSortOrderEntity, Boolean>> = emptyList(),
)
