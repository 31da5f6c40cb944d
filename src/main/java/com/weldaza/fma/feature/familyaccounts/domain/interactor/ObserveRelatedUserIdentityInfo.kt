/*
 * Gives read access to the stored user profile data in two forms: a Flow that follows later
 * changes via the repository, and a one-off snapshot through invoke.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.UserIdentityRepository
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import kotlinx.coroutines.flow.Flow

class ObserveRelatedUserIdentityInfo(private val relatedUserIdentityInfoRepository: UserIdentityRepository) :
    UseCase<Unit, UserIdentityInfo.ProfileData?> {

    fun observeRelatedUserIdentityInfo(): Flow<UserIdentityInfo.ProfileData?> {
        return relatedUserIdentityInfoRepository.getUserIdentityFlow()
    }

    /**
     * Current value only, with no subscription to changes.
     */
    override fun invoke(param: Unit?): UserIdentityInfo.ProfileData? {
        return relatedUserIdentityInfoRepository.getUserIdentity()
    }
}
