/*
 * Looks up the selected location's subscriber id and fetches that site's liability waiver. When
 * the site has none, it substitutes a default waiver that applies to nothing.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.LiabilityWaiver
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import repository.SubscriberProfileConfigurationRepository

/**
 * The liability waiver of the selected location's site. A site without one gets a waiver that
 * does not apply and has no text, so it never blocks the profile.
 */
class GetLiabilityWaiver(
    private val getSubscriberId: GetSelectedLocationSubscriberId,
    private val subscriberProfileConfigurationRepository: SubscriberProfileConfigurationRepository,
) : UseCase2<Unit, LiabilityWaiver> {

    override suspend fun invoke(params: Unit?): LiabilityWaiver {
        // The site id is read first because the waiver lookup is keyed by its value.
        val siteId = getSubscriberId.asSuspending()
        // When the repository returns null, the default waiver is off for consumer mode and has no
        // text, so callers never get null.
        return subscriberProfileConfigurationRepository.getLiabilityWaiver(siteId.value)
            ?: LiabilityWaiver(
                waiverAppliesToConsumerMode = false,
                waiterHasText = false,
                waiverText = "",
            )
    }
}
