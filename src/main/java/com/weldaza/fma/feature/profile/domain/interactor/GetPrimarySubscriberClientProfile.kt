package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import app.profile.ActionResult as AppClientProfile
import params.ClientProfileParam
import app.data.repository.DataSource2 as DataSource

/**
 * Resolves the primary subscriber's [AppClientProfile] for the active identity at the
 * selected location.
 *
 * Pipeline:
 *  1. [GetPrimaryUserIdentityInfo] provides the current identity, carrying the identity
 *     user id.
 *  2. The selected location subscriber id is read from [GetSelectedLocationSubscriberId].
 *  3. Both ids are packaged into a [ClientProfileParam] alongside whether the requested
 *     [DataSource] is the local one and forwarded to [GetSubscriberClientProfile].
 *
 * A missing identity or a null profile yields [AppClientProfile.UseCaseEmpty].
 */
class GetPrimarySubscriberClientProfile(
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
    private val getPrimaryUserIdentityInfo: GetPrimaryUserIdentityInfo,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : SuspendUseCase<DataSource, AppClientProfile> {
    /**
     * Any DataSource other than LocalSource sets localSource to false, so every non-local value
     * reads the same way.
     */
    override suspend fun invoke(param: DataSource?): AppClientProfile {
        // Without an identity the selected location is never read and no profile request is made.
        val identity = getPrimaryUserIdentityInfo() ?: return AppClientProfile.UseCaseEmpty

        // The site id comes from the selected location rather than from the identity, so changing
        // location changes which profile is fetched for the same user. A null result is folded
        // into Empty, so callers never receive null.
        return getSubscriberClientProfile(
            ClientProfileParam(
                identityUserId = identity.identityUserId,
                siteId = getSelectedLocationSubscriberId.asSuspending(),
                isLocal = param == DataSource.LocalSource,
            )
        ) ?: AppClientProfile.UseCaseEmpty
    }
}
