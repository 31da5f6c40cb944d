package app.params

import com.weldaza.fma.core.domain.PurchaseHistorySortOrderEntity
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import java.util.Date

/**
 * Parameter for finding the purchase history
 *
 * @property userId the user id to filter by
 * @property siteId the site id to filter by
 * @property fromDate the start date to filter by
 * @property toDate the end date to filter by
 * @property page the page to load
 * @property pageSize the number of items per page
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 */
data class FindPurchaseHistoryParam(
    val userId: IdentityUserId,
    val siteId: String,
    val fromDate: Date?,
    val toDate: Date?,
    val page: Int,
    val pageSize: Int,
    val sortOrder: List<Pair<PurchaseHistorySortOrderEntity, Boolean>>
) {
    /**
     * Empty companion lets extension functions be declared on the type, such as factory helpers.
     */
    companion object
}
