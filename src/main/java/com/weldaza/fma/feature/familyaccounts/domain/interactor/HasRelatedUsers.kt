/*
 * Reports whether any related user identity info is present, answering false when the lookup
 * returns null or an empty result.
 */
package com.weldaza.fma.feature.familyaccounts.domain.interactor

import com.weldaza.fma.core.domain.UseCase2

internal class HasRelatedUsers(
    private val getRelatedUserIdentityInfo: GetRelatedUserIdentityInfo
) : UseCase2<Unit, Boolean> {
    override suspend fun invoke(param: Unit?): Boolean {
        return !getRelatedUserIdentityInfo().isNullOrEmpty()
    }
}
