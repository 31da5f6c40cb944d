/*
 * Checks that SubscriberProfileConfigurationRepositoryImpl asks SiteDataSource at most once per
 * site and kind of answer, keeping the results in SubscriberProfileCache. FakeSite logs each call
 * as kind:siteId, so each test compares its whole remote traffic as one ordered list at the end.
 * Failures reach the caller and, like null answers, leave nothing cached, so the next request asks
 * again.
 */
package com.weldaza.fma.core.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.core.data.cache.SubscriberProfileCache
import com.weldaza.fma.core.data.remote.SiteDataSource
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import java.io.IOException

@RunWith(AndroidJUnit4::class)
class SubscriberProfileConfigurationRepositoryImplTest {

    /**
     * Required fields always come back null. failWith is thrown after the call is logged, so
     * failed calls still appear in calls.
     */
    private class FakeSite : SiteDataSource {
        var waiver: LiabilityWaiver? = LiabilityWaiver(true, true, "Sign here")
        var failWith: Exception? = null
        var referralTypes: List<ReferralType> = emptyList()
        val calls = mutableListOf<String>()

        override suspend fun fetchSite(siteId: Int): LiabilityWaiver? {
            calls += "waiver:$siteId"
            failWith?.let { throw it }
            return waiver
        }

        override suspend fun fetchRequiredClientFields(siteId: Int): SubscriberProfileRequiredFieldsEntity? {
            calls += "fields:$siteId"
            return null
        }

        override suspend fun fetchReferralTypes(siteId: Int): List<ReferralType> {
            calls += "referrals:$siteId"
            return referralTypes
        }
    }

    private val site = FakeSite()
    private val cache = SubscriberProfileCache()
    private val repository = SubscriberProfileConfigurationRepositoryImpl(site, cache)

    @Test
    fun remoteIsAskedOncePerSiteThenTheCacheAnswers() = runBlocking<Unit> {
        assertEquals("Sign here", repository.getLiabilityWaiver(1)?.waiverText)
        assertEquals("Sign here", repository.getLiabilityWaiver(1)?.waiverText)
        // Site 2 is its own cache key, so it fetches even though site 1 is already cached.
        repository.getLiabilityWaiver(2)
        // An empty referral list is cached like any other answer.
        repository.getReferralTypes(1)
        repository.getReferralTypes(1)
        // None of the repeated requests appear in the log, so the cache answered them.
        assertEquals(listOf("waiver:1", "waiver:2", "referrals:1"), site.calls)
    }

    @Test
    fun failuresAndMissingAnswersAreNotCached() = runBlocking<Unit> {
        site.failWith = IOException("offline")
        try {
            repository.getLiabilityWaiver(1)
            fail("the remote failure should reach the caller")
        } catch (e: IOException) {
            assertEquals("offline", e.message)
        }
        site.failWith = null
        site.waiver = null
        assertNull(repository.getLiabilityWaiver(1))
        assertNull(repository.getRequiredFields(1))
        assertNull(repository.getRequiredFields(1))
        // Two waiver calls show the failed fetch cached nothing; two field calls show a null
        // answer is not cached either.
        assertEquals(listOf("waiver:1", "waiver:1", "fields:1", "fields:1"), site.calls)
    }
}
