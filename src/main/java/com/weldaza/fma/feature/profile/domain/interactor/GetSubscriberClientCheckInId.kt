/*
 * Looks up the check-in id for a subscriber client at the selected location's subscriber id. It
 * returns null when no client id is given.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import app.data.repository.ClientCheckInRepository
import params.CheckInIdParam
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId

class GetSubscriberClientCheckInId(
    private val checkInIdRepository: ClientCheckInRepository,
    private val getSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<CheckInIdParam, SubscriberClientCheckInId?> {
    override suspend fun invoke(param: CheckInIdParam?): SubscriberClientCheckInId? {
        // A null param or null client id returns null before the site id is resolved or the
        // repository is called.
        val subscriberClientId = param?.subscriberClientId
            ?: return null
        // The selected location's subscriber id is what the repository receives as siteId.
        val siteId = getSubscriberId.asSuspending()

        // The repository's nullable result is returned unchanged.
        return checkInIdRepository.getSubscriberClientCheckInId(
            clientId = subscriberClientId,
            siteId = siteId,
        )
    }
}
