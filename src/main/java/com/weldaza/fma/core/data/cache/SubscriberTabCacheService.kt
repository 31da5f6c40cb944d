/*
 * Keeps a map from site id to that site's tab pages inside a state flow. Saving or clearing a site
 * swaps in a new map. Each observer maps the whole map down to one site's list and filters out
 * link pages when reading, so one stored list serves queries both with and without consumer pages.
 */
package com.weldaza.fma.core.data.cache

import com.weldaza.fma.core.data.remote.service.SubscriberTabDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Keeps each site's Book tab pages in memory for the life of the process; observers see every
 * change. Consumer pages (links) are kept apart from the others, so a query without them never
 * shows them.
 */
class SubscriberTabCacheService {
    private val tabsBySite = MutableStateFlow<Map<Long, List<SubscriberTabDto>>>(emptyMap())

    /** The pages stored for [siteId] (null while none are), as they change. */
    fun observeSubscriberTabs(siteId: Long, includeConsumerTabs: Boolean): Flow<List<SubscriberTabDto>?> =
        tabsBySite.map { bySite ->
            bySite[siteId]?.filter { includeConsumerTabs || it.type != LINK }
        }

    fun saveSubscriberTabs(siteId: Long, tabs: List<SubscriberTabDto>) {
        tabsBySite.value = tabsBySite.value + (siteId to tabs)
    }

    fun clearSubscriberTabs(siteId: Long) {
        tabsBySite.value = tabsBySite.value - siteId
    }

    private companion object {
        const val LINK = "link"
    }
}

/** A cached list as the repository reads it: nothing stored reads as no pages. */
fun <T> Flow<List<T>?>.toCacheFlow(): Flow<List<T>> = map { it.orEmpty() }
