/*
 * Gives DEPENDENT when the selected related user's identity info has a non-null custodian, and
 * CUSTODIAN otherwise. A null identity info also makes the check fail and gives CUSTODIAN.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.familyaccounts.domain.interactor.ObserveRelatedUserIdentityInfo
import com.weldaza.fma.feature.profile.domain.ProfileType

class GetSelectedRelatedProfileType(
    private val getSelectedRelatedUserIdentityInfo: ObserveRelatedUserIdentityInfo,
) : UseCase<Unit, ProfileType> {

    override fun invoke(params: Unit?): ProfileType =
        if (getSelectedRelatedUserIdentityInfo()?.custodian != null) {
            ProfileType.DEPENDENT
        } else {
            ProfileType.CUSTODIAN
        }
}
