/*
 * Saves an edited subscriber client profile and then reads it back as an ActionResult. The steps
 * run in order: a null state throws IllegalArgumentException, the connect profile is fetched or
 * DataNotFoundException is thrown, the subscriber id is read, and the state is mapped and saved.
 * Only then is the client profile requested by identity user id and subscriber id.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.toSubscriberProfile
import app.profile.ActionResult
import app.data.repository.SubscriberProfileRepository
import params.ClientProfileParam

class UpdateSubscriberClientProfile(
    private val subscriberClientProfileRepository: SubscriberProfileRepository,
    private val getSelectedConnectUserProfile: GetSelectedConnectUserProfile,
    private val getSubscriberId: GetSelectedLocationSubscriberId,
    private val getSubscriberClientProfile: GetSubscriberClientProfile,
) : UseCase2<SubscriberClientProfileEditorState, ActionResult> {

    override suspend operator fun invoke(params: SubscriberClientProfileEditorState?): ActionResult {
        if (params == null) throw IllegalArgumentException()

        val locationProfile = getSelectedConnectUserProfile.fetchConnectUserProfile()
            ?: throw DataNotFoundException("A connect profile must be configured before adding a subscriber user")

        val subscriberId = getSubscriberId.asSuspending()

        // The mapping needs both the connect profile and the subscriber id. The save is awaited
        // before the read below starts.
        val subscriberProfile = params.toSubscriberProfile(locationProfile, subscriberId)
        subscriberClientProfileRepository.saveSubscriberProfile(subscriberProfile)

        // Not local-only, so the read after the save is not held to what was stored before the
        // update.
        val subscriberClientProfileRequest = ClientProfileParam(
            identityUserId = locationProfile.identityUserId,
            siteId = subscriberId,
            isLocal = false
        )
        // A null read after the save also ends in DataNotFoundException, with the same message as
        // a missing connect profile.
        return getSubscriberClientProfile(subscriberClientProfileRequest)
            ?: throw DataNotFoundException("A connect profile must be configured before adding a subscriber user")
    }
}
