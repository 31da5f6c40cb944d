/*
 * Finds the check-in id for whichever subscriber client is currently selected by passing the
 * selected client id into the check-in id lookup.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import params.CheckInIdParam

/**
 * Use case for getting checkInId for the selected client
 */
internal class GetSelectedSubscriberClientCheckInId(
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId
) : UseCase2<Unit, SubscriberClientCheckInId?> {

    /**
     * The param is ignored; when no client is selected the result is null and the check-in lookup
     * is never called.
     */
    override suspend fun invoke(param: Unit?): SubscriberClientCheckInId? {
        val subscriberClient = getSelectedSubscriberClientId.execute() ?: return null
        return getSubscriberClientCheckInId.execute(
            CheckInIdParam(
                subscriberClient
            )
        )
    }
}
