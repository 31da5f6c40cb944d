package com.weldaza.fma.core.data.remote

import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity

/**
 * Remote data source for fetching site related information.
 */
interface SiteDataSource {

    /**
     * Fetches the liability waiver for the provided site id.
     */
    suspend fun fetchSite(siteId: Int): LiabilityWaiver?

    /**
     * Fetches required client fields for the provided site id.
     */
    suspend fun fetchRequiredClientFields(siteId: Int): SubscriberProfileRequiredFieldsEntity?

    /**
     * Fetches available referral types for the provided site id.
     */
    suspend fun fetchReferralTypes(siteId: Int): List<ReferralType>
}
