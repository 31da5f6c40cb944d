package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetPrimaryUserBusinessLink
import app.data.repository.ClientCheckInRepository

/**
 * Resolves the check-in identifier for the primary subscriber.
 *
 * Pipeline:
 *  1. [GetPrimaryUserBusinessLink] provides the primary user's business link.
 *  2. [ClientCheckInRepository.getSubscriberClientCheckInId] reads the check-in id for
 *     that link's `clientId` + `siteId`.
 *
 * Null propagates: a missing business link yields `null`.
 */
class GetPrimarySubscriberClientCheckInId(
    private val getPrimaryUserBusinessLink: GetPrimaryUserBusinessLink,
    private val checkInIdRepository: ClientCheckInRepository,
) : SuspendUseCase<Unit, SubscriberClientCheckInId?> {
    /**
     * Returns null either when no business link resolves or when the repository has no id for that
     * client and site; callers cannot tell these cases apart. The param is Unit, so the primary
     * user link is always resolved fresh on each call.
     */
    override suspend fun invoke(param: Unit?): SubscriberClientCheckInId? {
        // Without a resolved business link there is nothing to look up.
        val userBusinessLink = getPrimaryUserBusinessLink()?.userBusinessLink ?: return null

        // Pull `clientId` + `siteId` from the resolved link and ask the check-in repository.
        return checkInIdRepository.getSubscriberClientCheckInId(
            userBusinessLink.clientId,
            userBusinessLink.siteId,
        )
    }
}
