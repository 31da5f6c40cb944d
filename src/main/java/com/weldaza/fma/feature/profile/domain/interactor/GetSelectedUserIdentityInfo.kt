/*
 * Yields the identity info of the selected user. That is the related user's profile data when it
 * exists, and otherwise the primary user's. It is offered both as a one-shot call and as a flow
 * that combines the two sources.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.feature.familyaccounts.domain.interactor.ObserveRelatedUserIdentityInfo
import com.weldaza.fma.feature.profile.domain.UserIdentityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart

class GetSelectedUserIdentityInfo(
    private val getSelectedRelatedUserIdentityInfo: ObserveRelatedUserIdentityInfo,
    private val getPrimaryUserIdentityInfo: GetPrimaryUserIdentityInfo,
) : UseCase<Unit, UserIdentityInfo?> {

    /**
     * onStart emits Empty so that combine can produce a value before the related flow first emits.
     * Empty, like any value that is not ProfileData, falls through to the primary user.
     */
    fun asFlow(): Flow<UserIdentityInfo?> = combine(
        getSelectedRelatedUserIdentityInfo.observeRelatedUserIdentityInfo().onStart<UserIdentityInfo?> { emit(UserIdentityInfo.Empty) },
        getPrimaryUserIdentityInfo.asFlow(),
    ) { relatedUserProfile: UserIdentityInfo?, primaryUserProfile: UserIdentityInfo? ->
        when (relatedUserProfile) {
            is UserIdentityInfo.ProfileData -> relatedUserProfile
            else -> primaryUserProfile
        }
    }

    // The selected related user wins; otherwise fall back to the primary user
    override operator fun invoke(param: Unit?): UserIdentityInfo? {
        // Falls back only when the related result is null, whereas asFlow also falls back on any
        // result that is not ProfileData.
        return getSelectedRelatedUserIdentityInfo() ?: getPrimaryUserIdentityInfo()
    }
}
