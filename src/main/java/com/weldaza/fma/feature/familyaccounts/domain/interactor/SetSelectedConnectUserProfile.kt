/*
 * Records a chosen connect user profile by storing it in the profile store when present, then
 * passing the same value to StoreLegacyInfo.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.ConnectUserProfileStore
import com.weldaza.fma.core.domain.ConnectUserProfile
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.login.domain.interactor.StoreLegacyInfo

internal class SetSelectedConnectUserProfile constructor(
    private val selectedConnectUserProfileRepository: ConnectUserProfileStore,
    private val storeLegacyInfo: StoreLegacyInfo
) : UseCase2<ConnectUserProfile, Unit> {

    override suspend operator fun invoke(param: ConnectUserProfile?) {
        param?.let(selectedConnectUserProfileRepository::setConnectUserProfile)
        // Runs even when param is null, unlike the store update above.
        storeLegacyInfo(param)
    }
}
