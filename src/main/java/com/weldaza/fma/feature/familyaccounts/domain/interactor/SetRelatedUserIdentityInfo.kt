/*
 * Saves the profile taken from a user identity wrapper into the repository, and invoke simply
 * delegates to setRelatedUserIdentityInfo.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import model.UserIdentityWrapper
import app.data.repository.UserIdentityRepository
import com.weldaza.fma.core.domain.UseCase

internal class SetRelatedUserIdentityInfo(private val relatedUserIdentityInfoRepository: UserIdentityRepository) :
    UseCase<UserIdentityWrapper?, Unit> {

    fun setRelatedUserIdentityInfo(param: UserIdentityWrapper?) {
        // A null wrapper passes null to saveUserIdentity rather than being skipped.
        relatedUserIdentityInfoRepository.saveUserIdentity(param?.profile())
    }

    override fun invoke(param: UserIdentityWrapper?) {
        setRelatedUserIdentityInfo(param)
    }
}
