package params

import com.weldaza.fma.core.domain.SiteId

/**
 * What the app asks for when it lists the plans of one plan group: the sites to look at, in the
 * order given, whether access times are included, and the session cap (null for no cap).
 */
data class ListItemDraft(
    val sites: List<SiteId>,
    val planGroup: PlanGroup,
    val includeAccessTime: Boolean,
    val maxSessionCount: Int?,
) {
    /**
     * The plan group the list is for.
     */
    data class PlanGroup(val id: Int)
}
