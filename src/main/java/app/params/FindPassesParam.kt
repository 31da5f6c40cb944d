package app.params

import com.weldaza.fma.core.domain.PassesSortOrderEntity
import com.weldaza.fma.core.domain.SiteId

/**
 * Parameter for finding a user's passes at a site, one page at a time
 *
 * @property siteId the site to find passes for
 * @property isIncludeInactive whether inactive passes are included
 * @property pageNumber the page to load
 * @property pageSize the number of items per page
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 * @property userId the user the passes belong to
 */
data class FindPassesParam(
    val siteId: SiteId,
    val isIncludeInactive: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val sortOrder: List<Pair<PassesSortOrderEntity, Boolean>>,
    val userId: String,
)
