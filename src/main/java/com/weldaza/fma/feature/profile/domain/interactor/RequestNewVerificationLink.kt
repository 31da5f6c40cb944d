/*
 * Builds a cold flow that emits the selected identity user's Connect profile each time a Connect
 * update arrives for that user at the selected site. It resolves the selected location first, then
 * the identity user id, then the stored Connect profile. It uses the profile's identity user id
 * and the location's siteId to subscribe to updates. If the identity id or the profile is null,
 * the flow completes without emitting.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import app.data.repository.ConnectProfileRepository
import app.lanriria.ConnectUpdateParams

/**
 * Fetch the User's Connect profile (specifically ID) and then request a new verification link
 */
class RequestNewVerificationLink(
    private val getSelectedLocation: GetSelectedLocation,
    private val connectUserProfileRepository: ConnectProfileRepository,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo
) : FlowUseCase<Unit, ConnectUserProfile> {

    override operator fun invoke(param: Unit?): Flow<ConnectUserProfile> {
        return flow {
            // Resolved before the identity lookup, so only its siteId is used, in the update
            // params.
            val selectedLocation = getSelectedLocation.asSuspending()
            getSelectedUserIdentityInfo()?.id?.let { identityUserId ->
                connectUserProfileRepository.getConnectUserProfileSuspend(identityUserId)
                    ?.let { connectUserProfile ->
                        connectUserProfileRepository.observeConnectUpdates(
                            ConnectUpdateParams(
                                connectUserProfile.identityUserId.value,
                                selectedLocation.siteId
                            )
                        ).map {
                            // The update value is ignored, so every update re-emits the same
                            // profile fetched once at the start; collection continues until the
                            // update flow ends.
                            emit(connectUserProfile)
                        }.collect()
                    }
            }
        }
    }

}
