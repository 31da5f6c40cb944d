/*
 * Looks up the stored user identity in the repository and exposes its id, or null when none is
 * stored.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import app.data.repository.UserIdentityRepository
import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

class GetCurrentUserId(private val relatedUserIdentityInfoRepository: UserIdentityRepository) :
    UseCase<Unit, IdentityUserId?> {

    /**
     * Unwraps the id from invoke() into its plain string value.
     */
    fun getCurrentUserId(): String? {
        return invoke()?.value
    }

    override fun invoke(param: Unit?): IdentityUserId? {
        return relatedUserIdentityInfoRepository.getUserIdentity()?.identityUserId
    }
}
