/*
 * Checks how SubscriberInfoRepositoryImpl chooses between the SubscriberInfoDao cache and the
 * gateway for each DataSource2 choice, and what it writes back. FakeGateway records every
 * requested site id and either answers with a settable flag or throws a settable exception. A test
 * counts fetches through calls and reads the cache afterwards to see what was stored. JUnit builds
 * a new instance for each test, so every test starts with an empty cache and no recorded calls.
 */
package com.weldaza.fma.core.data

import app.data.repository.DataSource2
import com.weldaza.fma.core.data.cache.SubscriberInfoDao
import com.weldaza.fma.core.data.remote.model.GetSubscriberInfoResponse
import com.weldaza.fma.core.data.remote.service.SubscriberGatewayService
import com.weldaza.fma.core.domain.SubscriberInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException

class SubscriberInfoRepositoryImplTest {

    /**
     * A null answer models a reply that leaves out the flag. The failure is thrown after the site
     * id is recorded, so failed fetches still count in calls.
     */
    private class FakeGateway(var answer: Boolean? = true, var failure: Exception? = null) : SubscriberGatewayService {
        val calls = mutableListOf<String>()
        override suspend fun getSubscriberInfo(siteId: String): GetSubscriberInfoResponse {
            calls += siteId
            failure?.let { throw it }
            return GetSubscriberInfoResponse(answer)
        }
    }

    private val gateway = FakeGateway()
    private val cache = SubscriberInfoDao()
    private val repository = SubscriberInfoRepositoryImpl(gateway, cache)

    @Test
    fun withoutASourceTheCacheIsTriedFirstAndAFetchIsCached() = runBlocking<Unit> {
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("7"))
        assertEquals(listOf("7"), gateway.calls)
        assertEquals(SubscriberInfo(true), cache.getBySiteId("7"))

        // Switching the answer to false proves that the next read, with an explicit null source,
        // comes from the cache: a fetch would return false and make a second call.
        gateway.answer = false
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("7", null))
        assertEquals(1, gateway.calls.size)
    }

    @Test
    fun remoteSourceReadsOnlyTheCache() = runBlocking<Unit> {
        // With nothing cached, RemoteSource answers null instead of fetching.
        assertNull(repository.getSubscriberInfo("7", DataSource2.RemoteSource))
        cache.put("7", SubscriberInfo(false))
        assertEquals(SubscriberInfo(false), repository.getSubscriberInfo("7", DataSource2.RemoteSource))
        assertEquals(emptyList<String>(), gateway.calls)
    }

    @Test
    fun localSourceAndCachePolicyFetchAndOnlySkipCachingLeavesTheCacheAlone() = runBlocking<Unit> {
        cache.put("7", SubscriberInfo(true))
        gateway.answer = null
        // A missing flag from the gateway means no consumer identity.
        assertEquals(SubscriberInfo(false), repository.getSubscriberInfo("7", DataSource2.CachePolicy(skipCaching = true)))
        // skipCaching left the earlier true entry in place even though the fetch returned false.
        assertEquals(SubscriberInfo(true), cache.getBySiteId("7"))

        assertEquals(SubscriberInfo(false), repository.getSubscriberInfo("7", DataSource2.LocalSource))
        assertEquals(SubscriberInfo(false), cache.getBySiteId("7"))

        gateway.answer = true
        assertEquals(SubscriberInfo(true), repository.getSubscriberInfo("7", DataSource2.NoCachePolicy))
        assertEquals(SubscriberInfo(true), cache.getBySiteId("7"))
        // CachePolicy, LocalSource and NoCachePolicy each fetched once, and none of them answered
        // from the cache.
        assertEquals(3, gateway.calls.size)
    }

    @Test
    fun aFailedFetchThrowsAndCachesNothing() {
        gateway.failure = IOException("offline")
        // assertThrows takes a plain lambda, so runBlocking sits inside it instead of wrapping the
        // test.
        assertThrows(IOException::class.java) { runBlocking { repository.getSubscriberInfo("7") } }
        assertNull(cache.getBySiteId("7"))
    }
}
