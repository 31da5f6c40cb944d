/*
 * Serves each site's liability waiver, required client fields and referral types, trying the cache
 * first and otherwise fetching from the remote source, then handing the fetched value to the
 * cache. The site-repository methods delegate to these same lookups, so both interfaces share one
 * cache and one fetch path.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.SubscriberProfileCache
import com.weldaza.fma.core.data.remote.SiteDataSource
import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity
import app.data.repository.SiteRepository
import repository.SubscriberProfileConfigurationRepository

class SubscriberProfileConfigurationRepositoryImpl(
    private val remote: SiteDataSource,
    private val cache: SubscriberProfileCache
) : SubscriberProfileConfigurationRepository, SiteRepository {

    override suspend fun getLiabilityWaiver(siteId: Int): LiabilityWaiver? {
        // Only a null from the cache leads to a remote fetch, and `also` passes the result to the
        // cache before it is returned, even when that result is null.
        return cache.getLiabilityWaiver(siteId) ?: remote.fetchSite(siteId).also {
            cache.saveLiabilityWaiver(siteId, it)
        }
    }

    override suspend fun getRequiredFields(siteId: Int): SubscriberProfileRequiredFieldsEntity? {
        return cache.getRequiredFields(siteId) ?: remote.fetchRequiredClientFields(siteId).also {
            cache.saveRequiredFields(siteId, it)
        }
    }

    override suspend fun getReferralTypes(siteId: Int): List<ReferralType> {
        // An empty list from the cache counts as a hit, so no remote fetch happens.
        return cache.getReferralTypes(siteId) ?: remote.fetchReferralTypes(siteId).also {
            cache.saveReferralTypes(siteId, it)
        }
    }

    // The same lookups under the names the site repository gives them.
    override suspend fun getSiteSettings(siteId: Int): LiabilityWaiver? = getLiabilityWaiver(siteId)

    override suspend fun getSiteLocations(siteId: Int): SubscriberProfileRequiredFieldsEntity? = getRequiredFields(siteId)

    override suspend fun getSiteCountries(siteId: Int): List<ReferralType> = getReferralTypes(siteId)
}
