package app.params

import com.weldaza.fma.core.domain.SubscriberTabSortOrderEntity

/**
 * Parameter for finding subscriber tabs
 *
 * @property siteId the site id to find tabs for
 * @property includeConsumerTabs whether to include consumer tabs
 * @property sortOrder the sort order to apply to the results, each pair is a sort field and its direction flag
 */
data class FindSubscriberTabsParam(
    val siteId: Long,
    val includeConsumerTabs: Boolean,
    val sortOrder: List<Pair<SubscriberTabSortOrderEntity, Boolean>>
)
