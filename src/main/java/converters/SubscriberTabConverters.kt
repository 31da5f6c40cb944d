/*
 * Maps a tab lookup parameter onto the cache's query key, copying only the site id and the
 * consumer-tab flag.
 */
package converters

import app.params.FindSubscriberTabsParam

/** What the tab cache is asked for: the site, and whether its consumer pages (links) are included. */
data class SubscriberTabCacheQuery(val siteId: Long, val includeConsumerTabs: Boolean)

/**
 * Two parameters with the same site and flag give equal queries, since the data class compares
 * both fields.
 */
fun FindSubscriberTabsParam.toCacheQuery(): SubscriberTabCacheQuery =
    SubscriberTabCacheQuery(siteId = siteId, includeConsumerTabs = includeConsumerTabs)
