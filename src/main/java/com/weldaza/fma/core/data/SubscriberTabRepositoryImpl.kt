/*
 * Serves subscriber tabs for a site from a local cache and a remote service, with the data source
 * argument choosing the path. Cache reads are exposed as a flow of tab lists ordered by sortOrder.
 * Network reads can save the raw tabs to the cache before sorting and mapping them, so a later
 * cache read can return them.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.SubscriberTabCacheService
import com.weldaza.fma.core.data.cache.toCacheFlow
import com.weldaza.fma.core.data.remote.service.SubscriberTabsRemoteService
import com.weldaza.fma.core.domain.Tab
import converters.toCacheQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mapper.toTab
import app.params.FindSubscriberTabsParam
import app.data.repository.DataSource2 as DataSource
import app.data.repository.ServiceRepository

/**
 * Default implementation of [ServiceRepository].
 *
 * It leverages a remote data source to fetch the most recent tabs, caches the result, and exposes
 * a cache-backed [Flow].
 */
internal class SubscriberTabRepositoryImpl(
    private val remoteService: SubscriberTabsRemoteService,
    private val cacheService: SubscriberTabCacheService,
) : ServiceRepository {

    /**
     * Converts the param to a cache query and maps each cached list to tabs ordered by sortOrder,
     * so sort orders 3 and 1 come out as 1 then 3.
     */
    private fun getSubscriberTabsFromCache(
        param: FindSubscriberTabsParam,
    ): Flow<List<Tab>> {
        val cacheQuery = param.toCacheQuery()
        return cacheService.observeSubscriberTabs(
            siteId = cacheQuery.siteId,
            includeConsumerTabs = cacheQuery.includeConsumerTabs,
        ).toCacheFlow().map { subscriberTabs ->
            subscriberTabs
                .sortedBy { it.sortOrder }
                .map { it.toTab() }
        }
    }

    private suspend fun getSubscriberTabsFromNetwork(
        param: FindSubscriberTabsParam,
        shouldCache: Boolean = true,
    ): List<Tab> {
        // The cache receives the tabs in response order; sorting applies only to the returned
        // list.
        val tabDto = remoteService.getSubscriberTabs(param.siteId, param.includeConsumerTabs)
        if (shouldCache) {
            cacheService.saveSubscriberTabs(param.siteId, tabDto.tabs)
        }
        return tabDto.tabs
            .sortedBy { it.sortOrder }
            .map { it.toTab() }
    }

    override fun getServices(
        param: FindSubscriberTabsParam,
        source: DataSource?,
    ): Flow<List<Tab>> = when (source) {
        is DataSource.RemoteSource -> flow {
            getSubscriberTabsFromCache(param).collect { tabs -> emit(tabs) }
        }
        is DataSource.LocalSource -> flow {
            // Clearing first means the cache read below finds only what this network call saved;
            // if that call throws, the flow fails with the cache already empty.
            cacheService.clearSubscriberTabs(param.siteId)
            // The returned list is discarded because the emitted tabs come from the cache read.
            getSubscriberTabsFromNetwork(param, shouldCache = true)
            getSubscriberTabsFromCache(param).collect { tabs -> emit(tabs) }
        }
        is DataSource.CachePolicy -> flow {
            // When skipCaching is true, the fetched tabs are emitted but not saved.
            val result = getSubscriberTabsFromNetwork(
                param,
                !source.skipCaching
            )
            emit(result)
        }
        null -> flow {
            // Falls back to the network whenever the cache has no tabs.
            getSubscriberTabsFromCache(param).collect { cachedTabs ->
                if (cachedTabs.isNotEmpty()) {
                    emit(cachedTabs)
                } else {
                    // The network result, which is also saved to the cache, is emitted in place of
                    // the empty list.
                    emit(getSubscriberTabsFromNetwork(param))
                }
            }
        }
    }
}
