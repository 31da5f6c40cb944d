/*
 * Passes a user profile to the legacy class service client and saves the selected subscriber
 * client id with the credentials manager. The profile comes from the caller or, when none is
 * given, from the selected profile.
 */
package com.weldaza.fma.feature.login.domain.interactor

import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.SuspendUseCase
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedConnectUserProfile
import com.mindbodyonline.data.services.ClassServiceClient as LegacyAuthManager
import credentials.CredentialsManager

class StoreLegacyInfo(
    private val getSelectedConnectUserProfile: GetSelectedConnectUserProfile,
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId,
    private val mbAuth: LegacyAuthManager,
    private val credentialsManager: CredentialsManager

) : SuspendUseCase<ConnectUserProfile, Unit> {

    override suspend operator fun invoke(param: ConnectUserProfile?) {
        // A null parameter, as StartThirdPartyLogIn passes, makes this fetch the currently
        // selected profile.
        val userProfile = param ?: getSelectedConnectUserProfile.fetchConnectUserProfile()
        mbAuth.setUserProfile(userProfile)

        // When no subscriber client id is selected, saveClientId is skipped.
        getSelectedSubscriberClientId()?.let<SubscriberClientId, Unit>(credentialsManager::saveClientId)
    }
}
