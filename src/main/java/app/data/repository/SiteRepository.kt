/*
 * Suspending reads keyed by an Int site id. They return a LiabilityWaiver and a required-fields
 * entity, both nullable, and a ReferralType list.
 */
package app.data.repository

import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity

interface SiteRepository {
    suspend fun getSiteSettings(siteId: Int): LiabilityWaiver?
    suspend fun getSiteLocations(siteId: Int): SubscriberProfileRequiredFieldsEntity?
    suspend fun getSiteCountries(siteId: Int): List<ReferralType>
}
