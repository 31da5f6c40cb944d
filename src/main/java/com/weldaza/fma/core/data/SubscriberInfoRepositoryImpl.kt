/*
 * Returns a site's subscriber info either from a DAO keyed by site id or from the gateway service,
 * chosen by the DataSource argument. Network reads map the gateway response and store it in the
 * DAO unless caching is skipped.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.SubscriberInfoDao
import com.weldaza.fma.core.data.remote.service.SubscriberGatewayService
import com.weldaza.fma.core.domain.SubscriberInfo
import app.mapper2.toSubscriberInfo
import app.data.repository.DataSource2 as DataSource
import app.data.repository.SubscriberInfoRepository

class SubscriberInfoRepositoryImpl(
    private val subscriberGatewayService: SubscriberGatewayService,
    private val subscriberInfoCache: SubscriberInfoDao,
) : SubscriberInfoRepository {
    private fun getCachedSubscriberInfo(siteId: String): SubscriberInfo? {
        return subscriberInfoCache.getBySiteId(siteId)
    }

    private suspend fun getSubscriberInfoFromNetwork(
        siteId: String,
        skipCache: Boolean = false
    ): SubscriberInfo {
        val subscriberInfo = subscriberGatewayService.getSubscriberInfo(siteId)
            .toSubscriberInfo()
        // Writing back is the default, so every caller except CachePolicy with skipCaching
        // refreshes the DAO.
        if (!skipCache) {
            subscriberInfoCache.put(siteId, subscriberInfo)
        }
        return subscriberInfo
    }

    override suspend fun getSubscriberInfo(
        siteId: String,
        source: DataSource?
    ): SubscriberInfo? {
        return when (source) {
            is DataSource.CachePolicy -> getSubscriberInfoFromNetwork(
                siteId,
                source.skipCaching
            )

            DataSource.LocalSource -> getSubscriberInfoFromNetwork(siteId)
            DataSource.RemoteSource -> getCachedSubscriberInfo(siteId)
            // With no source, a DAO miss falls back to the network; RemoteSource instead returns
            // the DAO value, which may be null.
            null -> getCachedSubscriberInfo(siteId) ?: getSubscriberInfoFromNetwork(siteId)
        }
    }
}
