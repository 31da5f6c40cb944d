/*
 * Loads the subscriber client profile for the selected identity user at the selected location,
 * reporting missing data as ActionResult.UseCaseEmpty rather than null.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import params.ClientProfileParam
import app.data.repository.DataSource2 as DataSource
import app.profile.ActionResult

/**
 *  Returns the subscriber profile for the selected user.
 */
class GetSelectedSubscriberClientProfile(
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId
) : UseCase2<DataSource, ActionResult?> {

    override suspend fun invoke(param: DataSource?): ActionResult? {
        // With no selected identity the method returns early, before the location id is read or
        // the profile is requested.
        val identityUserId = getSelectedIdentityUserId.execute() ?: return ActionResult.UseCaseEmpty

        // isLocal is true only for LocalSource, and a null result from the profile use case also
        // becomes UseCaseEmpty, so callers never receive null from this method.
        return getSubscriberClientProfile.execute(
            ClientProfileParam(
                identityUserId = identityUserId,
                siteId = getSelectedLocationSubscriberId.asSuspending(),
                isLocal = param == DataSource.LocalSource
            )
        ) ?: return ActionResult.UseCaseEmpty
    }

}
