/*
 * Saves and reads subscriber profiles and saves waiver signatures. Reads are keyed by identity
 * user and site and may return null, while waiver saves are keyed by subscriber client id.
 */
package app.data.repository

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SubscriberProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.presentation.WaiverSignature

interface SubscriberProfileRepository {
    suspend fun saveSubscriberProfile(subscriberClientProfile: SubscriberProfile)
    suspend fun getSubscriberProfile(identityUserId: IdentityUserId, siteId: SiteId, source: DataSource2?): SubscriberProfile?
    suspend fun saveLiabilityWaiver(subscriberClientId: SubscriberClientId, pendingLiabilityWaiverSignature: WaiverSignature)
}
