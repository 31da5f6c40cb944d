/*
 * Declares the suspend calls that fetch a site's profile configuration by site id. The waiver and
 * required fields are nullable, while referral types always come back as a list.
 */
package repository

import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberProfileRequiredFieldsEntity

/**
 * What a site asks of a client profile: its liability waiver, the fields it requires and the
 * referral types it offers. A null result means the site has none.
 */
interface SubscriberProfileConfigurationRepository {
    suspend fun getLiabilityWaiver(siteId: Int): LiabilityWaiver?
    suspend fun getRequiredFields(siteId: Int): SubscriberProfileRequiredFieldsEntity?
    suspend fun getReferralTypes(siteId: Int): List<ReferralType>
}
