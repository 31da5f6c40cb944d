/*
 * A concurrent map from site id text to subscriber info, so threads can read and write without
 * locking. An entry stays until it is overwritten or until clear empties every site.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.domain.SubscriberInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the subscriber info of each site in memory for the life of the process.
 */
class SubscriberInfoDao {
    private val bySiteId = ConcurrentHashMap<String, SubscriberInfo>()

    /** The info stored for [siteId], or null when none is. */
    fun getBySiteId(siteId: String): SubscriberInfo? = bySiteId[siteId]

    /** Stores [info] for [siteId], replacing what was there. */
    fun put(siteId: String, info: SubscriberInfo) {
        bySiteId[siteId] = info
    }

    fun clear() = bySiteId.clear()
}
