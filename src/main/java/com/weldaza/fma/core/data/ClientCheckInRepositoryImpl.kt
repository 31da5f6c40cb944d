package com.weldaza.fma.core.data

import app.data.repository.ClientCheckInRepository
import app.data.repository.DataSource2 as DataSource
import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.data.remote.ConnectProfileApi
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId
import java.util.concurrent.ConcurrentHashMap

/**
 * A client's check-in id at a site, read from the API and kept in memory (it does not change).
 * LocalSource answers from the kept ids only; every other source but none reads the API.
 */
class ClientCheckInRepositoryImpl(
    private val api: ConnectProfileApi,
) : ClientCheckInRepository {

    private val ids = ConcurrentHashMap<Pair<SubscriberClientId, SiteId>, SubscriberClientCheckInId>()

    override suspend fun getSubscriberClientCheckInId(
        clientId: SubscriberClientId,
        siteId: SiteId,
        source: DataSource?,
    ): SubscriberClientCheckInId {
        val key = clientId to siteId
        ids[key]?.takeIf { source == null || source == DataSource.LocalSource }?.let { return it }
        if (source == DataSource.LocalSource) throw DataNotFoundException("No check-in id kept for $clientId")
        val id = api.getCheckInId(siteId.value, clientId.value).get("CheckInId")?.takeUnless { it.isJsonNull }?.asString
            ?: throw DataNotFoundException("No check-in id for $clientId")
        return SubscriberClientCheckInId.of(id).also { ids[key] = it }
    }
}
